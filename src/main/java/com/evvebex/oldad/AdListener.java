/*
 * Callbacks for showing and hiding native and banner ad views, plus ad-disable and blocked-ad
 * queries.
 */
package com.evvebex.oldad;

import java.util.Map;

public interface AdListener {
	public void showNativeAdView();
	public void hideNativeAdView();
	public void showBannerAdView();
	public void hideBannerAdView();

	public boolean isAdDisabled();
	
	public Map<String, Boolean> getBlockedAds();
}
