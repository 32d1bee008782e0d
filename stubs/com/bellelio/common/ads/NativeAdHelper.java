// Stand-in for the ad network's native (rewarded) ad helper: there is no network, so it shows the
// app's own native ad chosen by AdSettings.nativeAd(true) as a plain image over the window, and
// reports its result through AdSettings.onResult: true when the ad was watched (finish(true)),
// false when it is closed or hidden before that, or when there is no own ad to show.
package com.bellelio.common.ads;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class NativeAdHelper extends OwnAdView {
	/** The full-window layout the ad is shown in, made on first use. */
	private RelativeLayout container;

	public NativeAdHelper(Activity activity, AdSettings settings) {
		super(activity, settings);
	}

	public void show() {
		if (!showing) {
			String id = settings.nativeAd(true);
			if (!showAd(id, settings.nativeImagePath(id))) {
				settings.onResult(false);
			}
		}
	}

	/** Takes the ad down; an ad hidden before it was watched reports false. */
	public void hide() {
		if (takeDown()) {
			settings.onResult(false);
		}
	}

	public boolean isShowing() {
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

	@Override
	ViewGroup layout() {
		if (container == null) {
			container = new RelativeLayout(activity);
			activity.addContentView(container, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		return container;
	}

	@Override
	RelativeLayout.LayoutParams layoutParams() {
		return settings.nativeLayoutParams();
	}

	@Override
	void reportClick(String id, String path) {
		settings.onNativeClick(id, path);
	}
}
