package com.evvebex.oldad;

/**
 * 广告的类型 iconad:广告墙图标 fullad:广告墙全屏广告 bannerad:游戏内banner广告
 * 
 * 
 */
public enum AdType {
	/**
	 * Selects the cached file name: .jpg for banner, native and full ads, .png for icon ads.
	 */
	fullAd, iconAd, bannerAd, nativeAd
}
