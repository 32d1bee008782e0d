// Part of the ad network stand-ins: there is no network, so the banner and native helpers show
// the app's own ad as a plain image in a layout, and report a click on it.
package com.bellelio.common.ads;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;

abstract class OwnAdView {
	final Activity activity;
	final AdSettings settings;

	boolean showing;
	private boolean paused;
	private float alpha = 1f;
	private String adId;
	private String adPath;
	/** The ad on screen, touched on the UI thread only. */
	private ImageView view;

	OwnAdView(Activity activity, AdSettings settings) {
		this.activity = activity;
		this.settings = settings;
	}

	/** The layout the ad is shown in, on the UI thread. */
	abstract ViewGroup layout();

	abstract RelativeLayout.LayoutParams layoutParams();

	abstract void reportClick(String id, String path);

	/** Shows the ad with that id and image; false when there is none. */
	final boolean showAd(String id, String path) {
		if (showing || id == null || id.isEmpty()) {
			return false;
		}
		showing = true;
		adId = id;
		adPath = path;
		updateView();
		return true;
	}

	/** Takes the ad down; false when none was showing. */
	final boolean takeDown() {
		if (!showing) {
			return false;
		}
		showing = false;
		adId = null;
		adPath = null;
		updateView();
		return true;
	}

	/** A click on the ad on screen, reported with its id and image path; false when none shows. */
	public boolean click() {
		if (!showing) {
			return false;
		}
		reportClick(adId, adPath);
		return true;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
		updateView();
	}

	public void onPause() {
		paused = true;
		updateView();
	}

	public void onResume() {
		paused = false;
		updateView();
	}

	public void onDestroy() {
		takeDown();
	}

	/** Makes the view match the state, on the UI thread. */
	private void updateView() {
		final boolean show = showing;
		final String path = adPath;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!show) {
					if (view != null) {
						((ViewGroup) view.getParent()).removeView(view);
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
					layout().addView(view, layoutParams());
				}
				view.setAlpha(alpha);
				view.setVisibility(paused ? View.INVISIBLE : View.VISIBLE);
			}
		});
	}
}
