// Stand-in for the ad network's settings interface: what the app tells the ad helpers (its own
// banner and native ads, their images and layout) and how the helpers report back to it.
package com.bellelio.common.ads;

import android.widget.RelativeLayout;

public interface AdSettings {
	/** The own banner ad to show (a package name), or "" when there is none. */
	String bannerAd(boolean record);

	/** The own native ad to show (a package name), or "" when there is none. */
	String nativeAd(boolean record);

	String[] bannerAdList();

	String[] nativeAdList();

	/** Path of the banner image for the ad {@code id}. */
	String bannerImagePath(String id);

	/** Path of the native ad image for the ad {@code id}. */
	String nativeImagePath(String id);

	RelativeLayout.LayoutParams bannerLayoutParams();

	RelativeLayout.LayoutParams nativeLayoutParams();

	void onBannerClick(String id, String path);

	void onNativeClick(String id, String path);

	/** An interstitial that was shown has been closed. */
	void onInterstitialClosed();

	/** The native (rewarded) ad's result: true when it was watched to the end. */
	void onResult(boolean watched);
}
