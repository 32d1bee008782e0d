/*
 * Shared static ad state: the platform and imei strings sent with click reports, a client id, and
 * defaultListener, a fallback that only prints to standard output, reports no blocked ads and
 * never disables ads.
 */
package com.evvebex.oldad;

import java.util.Map;

public final class AdState {
	
	public static String platform = "";//平台代码
	public static String clientId = "";//用户ID
	public static String imei = "";//设备唯一号（设备IMEI号）
	public static int adCount = 1;

	
	/**
	 * AdSelector treats the null from getBlockedAds as an empty map.
	 */
	public static AdListener defaultListener = new AdListener() {
		
		@Override
		public void showNativeAdView() {
			System.out.println("Show showNativeAdView..");
		}
		
		@Override
		public void hideNativeAdView() {
			System.out.println("Hide hideNativeAdView..");
		}
		
		@Override
		public void showBannerAdView() {
			System.out.println("Show showBannerAdView..");
		}
		
		@Override
		public void hideBannerAdView() {
			System.out.println("Hide hideBannerAdView..");
		}
		
		@Override
		public Map<String, Boolean> getBlockedAds() {
			return null;
		}

        @Override
        public boolean isAdDisabled() {
            return false;
        }
    };
	
}
