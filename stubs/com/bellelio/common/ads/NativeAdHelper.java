// Stand-in for the ad network's native (rewarded) ad helper: there is no network, so it shows the
// app's own native ad chosen by AdSettings.nativeAd(true) as a plain image over the window, and
// reports its result through AdSettings.onResult: true when the ad was watched (finish(true)),
// false when it is closed or hidden before that, or when there is no own ad to show.
package com.bellelio.common.ads;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;

public class NativeAdHelper {
	private final Activity activity;
	private final AdSettings settings;

	private boolean showing;
	private boolean paused;
	private String adId;
	private String adPath;

	/** The ad on screen, touched on the UI thread only. */
	private RelativeLayout container;

	public NativeAdHelper(Activity activity, AdSettings settings) {
		this.activity = activity;
		this.settings = settings;
	}

	public void show() {
		String id;
		synchronized (this) {
			if (showing) {
				return;
			}
		}
		id = settings.nativeAd(true);
		if (id == null || id.isEmpty()) {
			settings.onResult(false);
			return;
		}
		String path = settings.nativeImagePath(id);
		synchronized (this) {
			showing = true;
			adId = id;
			adPath = path;
		}
		updateView();
	}

	/** Takes the ad down; an ad hidden before it was watched reports false. */
	public void hide() {
		if (takeDown()) {
			settings.onResult(false);
		}
	}

	public synchronized boolean isShowing() {
		return showing;
	}

	/** The ad on screen ends: watched to the end or closed early. False when none was showing. */
	public boolean finish(boolean watched) {
		if (!takeDown()) {
			return false;
		}
		settings.onResult(watched);
		return true;
	}

	/** A click on the ad on screen, reported with its id and image path. False when none shows. */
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
		settings.onNativeClick(id, path);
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

	/** Takes the ad down without a result: the activity is going away. */
	public void onDestroy() {
		takeDown();
	}

	private boolean takeDown() {
		synchronized (this) {
			if (!showing) {
				return false;
			}
			showing = false;
			adId = null;
			adPath = null;
		}
		updateView();
		return true;
	}

	/** Makes the views match the state, on the UI thread. */
	private void updateView() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				boolean show;
				boolean hidden;
				String path;
				synchronized (NativeAdHelper.this) {
					show = showing;
					hidden = paused;
					path = adPath;
				}
				if (!show) {
					if (container != null) {
						((ViewGroup) container.getParent()).removeView(container);
						container = null;
					}
					return;
				}
				if (container == null) {
					ImageView image = new ImageView(activity);
					if (path != null && new File(path).isFile()) {
						image.setImageBitmap(BitmapFactory.decodeFile(path));
					}
					image.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							click();
						}
					});
					container = new RelativeLayout(activity);
					container.addView(image, settings.nativeLayoutParams());
					activity.addContentView(container, new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				}
				container.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
			}
		});
	}
}
