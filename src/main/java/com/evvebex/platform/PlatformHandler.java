package com.evvebex.platform;

import per.sunmes.lesrb.callback.Callback;
import per.sunmes.lesrb.callback.Listener;

/**
 * What the host (the Android activity) does for the game: ads, rating, store pages, purchases and
 * analytics.
 */
public interface PlatformHandler {
	/**
	 * Analytics event id, such as "level_passed_3" or "level_restarted_3" from Platform.
	 */
	void onEvent(String id);

	void showInterstitialAd(Callback callback);

	boolean hasInterstitialAd();

	boolean isPurchased();

	void showAds();

	/**
	 * Platform expects true here once a rewarded ad was watched.
	 */
	void setNativeAdListener(Listener<Boolean> listener);

	boolean isNativeAdShown();

	void rate();

	boolean hasNetwork();

	void openMarketPage(String id);

	void openStore();

	boolean hasRated();
}
