package com.evvebex.platform;

import com.evvebex.oldad.AdConfig;
import com.evvebex.oldad.AdState;

import per.sunmes.lesrb.callback.Callback;
import per.sunmes.lesrb.callback.Listener;

/**
 * The game's calls to its host. With no handler (the desktop start) there are no ads and nothing
 * is purchased, and the game plays on.
 */
public final class Platform {
	/**
	 * Null when started on the desktop; every use of the handler checks for this.
	 */
	private static PlatformHandler handler;
	/**
	 * Held in memory only and lost when the process ends.
	 */
	private static boolean rated;

	public static void setHandler(PlatformHandler h) {
		handler = h;
	}

	/** Loads the own-ad lists and refreshes them from the ad server in the background. */
	public static void init() {
		AdConfig.loadAllAdLists();
		AdConfig.initialized = true;
		AdConfig.loadConfig();
	}

	/** Has the host load its ads while none is ready. */
	public static void prepareAds() {
		// Both prepareAds and updateAds call showAds. This one runs when no interstitial is ready,
		// updateAds when the native ad is not shown.
		if (handler != null && canShowAd() && !handler.hasInterstitialAd()) {
			handler.showAds();
		}
	}

	/** Has the host bring its native ad back when it is not shown. */
	public static void updateAds() {
		if (handler != null && canShowAd() && !handler.isNativeAdShown()) {
			handler.showAds();
		}
	}

	public static void showBanner() {
		if (canShowAd()) {
			AdState.defaultListener.showBannerAdView();
		}
	}

	public static void hideBanner() {
		// Unlike showBanner, this does not check canShowAd, so a banner can always be hidden.
		AdState.defaultListener.hideBannerAdView();
	}

	public static boolean isInterstitialReady() {
		return handler != null && canShowAd() && handler.hasInterstitialAd();
	}

	public static void showInterstitial(String pos, Callback callback) {
		// pos is not used.
		showAd(callback);
	}

	/** Shows an interstitial and runs the callback when it closes, or at once when there is none. */
	public static void showAd(Callback callback) {
		if (isInterstitialReady()) {
			handler.showInterstitialAd(callback);
		} else {
			// Runs at once, on this thread, for buyers, with ads disabled, or without a handler.
			callback.call();
		}
	}

	/** The rewarded ad reports true to the listener once it was watched. */
	public static void showRewardAd(String pos, Listener<Boolean> listener) {
		if (handler == null) {
			// Without a host there is no reward, and the listener hears false at once.
			listener.onEvent(false);
			return;
		}
		handler.setNativeAdListener(listener);
		handler.showAds();
	}

	public static boolean canOfferExtraSteps() {
		return handler != null && handler.hasNetwork();
	}

	public static boolean isRated() {
		return rated || (handler != null && handler.hasRated());
	}

	public static void markRated() {
		rated = true;
	}

	public static void rateApp() {
		if (handler != null) {
			handler.rate();
		}
	}

	public static void showMoreGames() {
		if (handler != null) {
			handler.openStore();
		}
	}

	public static void openMarketPage(String pkg) {
		if (handler != null) {
			handler.openMarketPage(pkg);
		}
	}

	public static void onLevelPassed(int level) {
		if (handler != null) {
			// Example event id: "level_passed_12".
			handler.onEvent("level_passed_" + level);
		}
	}

	public static void onRestartLevel(int level) {
		if (handler != null) {
			handler.onEvent("level_restarted_" + level);
		}
	}

	public static boolean isIconAdEnabled() {
		return AdConfig.shouldShowIconAd();
	}

	public static boolean isDialogAnimationEnabled() {
		// Stored as text. A missing key means enabled, and any value but "true" means disabled.
		return "true".equals(AdConfig.getPreferences().getString("showDialogAnimation", "true"));
	}

	public static boolean canShowAd() {
		// Buyers and a disabled ad state see no ads of any kind.
		return getBuyState() == 0 && !AdState.defaultListener.isAdDisabled();
	}

	/** 1 once the player has bought anything, else 0. */
	public static int getBuyState() {
		return handler != null && handler.isPurchased() ? 1 : 0;
	}
}
