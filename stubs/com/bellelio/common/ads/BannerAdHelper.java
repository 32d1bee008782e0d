// Stand-in for the ad network's banner helper: there is no network, so it shows the app's own
// banner chosen by AdSettings.bannerAd(true) as a plain image in the game's layout (placed by
// AdSettings.bannerLayoutParams()); a click on it is reported through AdSettings.onBannerClick.
package com.bellelio.common.ads;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;

public class BannerAdHelper {
	private final Activity activity;
	private final RelativeLayout layout;
	private final AdSettings settings;

	private boolean showing;
	private boolean paused;
	private float alpha = 1f;
	private String adId;
	private String adPath;

	/** The banner on screen, touched on the UI thread only. */
	private ImageView view;

	public BannerAdHelper(Activity activity, RelativeLayout layout, AdSettings settings) {
		this.activity = activity;
		this.layout = layout;
		this.settings = settings;
	}

	/** Shows the own banner the settings pick; nothing shows when there is none. */
	public void show() {
		synchronized (this) {
			if (showing) {
				return;
			}
		}
		String id = settings.bannerAd(true);
		if (id == null || id.isEmpty()) {
			return;
		}
		String path = settings.bannerImagePath(id);
		synchronized (this) {
			showing = true;
			adId = id;
			adPath = path;
		}
		updateView();
	}

	public void hide() {
		synchronized (this) {
			if (!showing) {
				return;
			}
			showing = false;
			adId = null;
			adPath = null;
		}
		updateView();
	}

	public void setAlpha(float alpha) {
		boolean changed;
		synchronized (this) {
			changed = this.alpha != alpha;
			this.alpha = alpha;
			changed &= showing;
		}
		if (changed) {
			updateView();
		}
	}

	/** A click on the banner on screen, reported with its id and image path. False when none shows. */
	public boolean click() {
		String id;
		String path;
		synchronized (this) {
			if (!showing) {
				return false;
			}
			id = adId;
			path = adPath;
		}
		settings.onBannerClick(id, path);
		return true;
	}

	public void onPause() {
		synchronized (this) {
			paused = true;
		}
		updateView();
	}

	public void onResume() {
		synchronized (this) {
			paused = false;
		}
		updateView();
	}

	public void onDestroy() {
		hide();
	}

	/** Makes the banner view match the state, on the UI thread. */
	private void updateView() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				boolean show;
				boolean hidden;
				float a;
				String path;
				synchronized (BannerAdHelper.this) {
					show = showing;
					hidden = paused;
					a = alpha;
					path = adPath;
				}
				if (!show) {
					if (view != null) {
						layout.removeView(view);
						view = null;
					}
					return;
				}
				if (view == null) {
					view = new ImageView(activity);
					if (path != null && new File(path).isFile()) {
						view.setImageBitmap(BitmapFactory.decodeFile(path));
					}
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							click();
						}
					});
					layout.addView(view, settings.bannerLayoutParams());
				}
				view.setAlpha(a);
				view.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
			}
		});
	}
}
