// Stand-in for the ad network's banner helper: there is no network, so it shows the app's own
// banner chosen by AdSettings.bannerAd(true) as a plain image in the game's layout (placed by
// AdSettings.bannerLayoutParams()); a click on it is reported through AdSettings.onBannerClick.
package com.bellelio.common.ads;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class BannerAdHelper extends OwnAdView {
	private final RelativeLayout layout;

	public BannerAdHelper(Activity activity, RelativeLayout layout, AdSettings settings) {
		super(activity, settings);
		this.layout = layout;
	}

	/** Shows the own banner the settings pick; nothing shows when there is none. */
	public void show() {
		if (!showing) {
			String id = settings.bannerAd(true);
			showAd(id, settings.bannerImagePath(id));
		}
	}

	public void hide() {
		takeDown();
	}

	@Override
	ViewGroup layout() {
		return layout;
	}

	@Override
	RelativeLayout.LayoutParams layoutParams() {
		return settings.bannerLayoutParams();
	}

	@Override
	void reportClick(String id, String path) {
		settings.onBannerClick(id, path);
	}
}
