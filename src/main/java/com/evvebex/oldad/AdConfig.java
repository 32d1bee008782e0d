/*
 * Keeps four ad lists (icon, full, banner, native) as static arrays. loadConfig fills them from a
 * background fetch, and loadAllAdLists rebuilds them from lists saved in preferences. Both paths
 * use per-type loaders that save the list, compare each package's saved version with the listed
 * one, and pass image work to AdImageLoader. The show-ad checks read flags that the fetch writes
 * into the same shared preferences.
 */
package com.evvebex.oldad;

import android.support.graphics.drawable.GameHelper.Util;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.evvebex.platform.Platform;

import java.util.HashMap;

/**
 * 广告配置 到服务器上拉取广告信息
 * 
 * 
 */
public final class AdConfig {
	public static boolean initialized = false;
	// 广告数组
	public static String[] bannerAdList;
	public static String[] fullAdList;
	public static String[] iconAdList;
	public static String[] nativeAdList;

	private static Preferences preferences = null;

	/**
	 * Any flag value other than exactly "true" turns the icon ad off. A missing flag counts as
	 * "true", which leaves the choice to Platform.canShowAd.
	 */
	public static boolean shouldShowIconAd() {
		if (!"true".equals(getPreferences().getString("showInGameIconAd",
				"true"))) {
			return false;
		} else {
			return Platform.canShowAd();
		}
	}

	/**
	 * Same rule as the icon check, using the showInGameFullAd flag.
	 */
	public static boolean shouldShowFullAd() {
		if (!"true".equals(getPreferences().getString("showInGameFullAd",
				"true"))) {
			return false;
		} else {
			return Platform.canShowAd();
		}
	}

	/**
	 * Only on iOS is a per-package id read, from key "<package>_iosappid" with a fixed default;
	 * other platforms get an empty string.
	 */
	public static String getIosAppId(String packageName) {
		if (Gdx.app.getType() == Application.ApplicationType.iOS) {
			return getPreferences().getString(packageName + "_iosappid",
					"xxxxxxx");
		} else {
			return "";
		}
	}

	/**
	 * Opens the "setting" preferences once, so the fetch thread, the loaders and the flag checks
	 * all read and write the same instance.
	 */
	public static Preferences getPreferences() {
		if (AdConfig.preferences == null) {
			AdConfig.preferences = Gdx.app.getPreferences("setting");
		}
		return AdConfig.preferences;
	}

	public static void loadConfig() {
		// The network call runs on its own thread so the caller is not blocked, and the lists
		// change later, whenever the thread finishes.
		new Thread() {
			public void run() {
				Preferences preferences;
				String[] parts = null;
				try {
					preferences = getPreferences();
					String url = "http://api1.adhost.example/showad4.jsp?plat="
							+ AdState.platform + "&imei=" + AdState.imei
							+ "&fx=" + AdState.adCount + "&is_buy="
							+ Platform.getBuyState();
					String content = Util.httpGet(url, "UTF-8");
					// The body is split on "****" into sections: 0 icon, 1 full, 2 banner, 3
					// native and 4 settings. A failed request logs and returns, leaving every list
					// as it was.
					parts = Util.split(content, "****");
				} catch (Exception ex) {
					Gdx.app.error("AdLoader-loadConifg", "", ex);
					return;
				}
				try {
					parts[4] = parts[4].replace("\r", "");
					String[] confs = Util.split(parts[4], "\n");
					for (int i = 0; i < confs.length; i++) {
						// Each settings line is "key:value" and is saved as a preference string,
						// which is how flags such as showInGameIconAd get set. An exception skips
						// the remaining lines and the flush.
						String[] sconf = Util.split(confs[i], ":");
						preferences.putString(sconf[0], sconf[1]);
					}
					preferences.flush();
				} catch (Exception ignored) {

				}
				// Each list section has its own try, so a missing or malformed section leaves only
				// that list unchanged. A null result from a loader also keeps the old array.
				try {
					parts[0] = parts[0].replace("\r", "");
					String[] cs = loadIconAds(parts[0], true);
					if (cs != null) {
						iconAdList = cs;
					}
				} catch (Exception ignored) {

				}
				try {
					parts[1] = parts[1].replace("\r", "");
					String[] cs = loadFullAds(parts[1], true);
					if (cs != null) {
						fullAdList = cs;
					}
				} catch (Exception ignored) {

				}
				try {
					parts[2] = parts[2].replace("\r", "");
					String[] cs = loadBannerAds(parts[2], true);
					if (cs != null) {
						bannerAdList = cs;
					}
				} catch (Exception ignored) {

				}
				try {
					parts[3] = parts[3].replace("\r", "");
					String[] cs = loadNativeAds(parts[3], true);
					if (cs != null) {
						nativeAdList = cs;
					}
				} catch (Exception ignored) {

				}
			}
		}.start();
	}

	/**
	 * Rebuilds the lists offline from saved preferences, or from platform defaults when nothing is
	 * saved, and copies bundled images instead of downloading.
	 */
	public static void loadAllAdLists() {
		// 重新置空cache
		AdImageLoader.ad_cache = new HashMap<String, TextureRegion>();
		Preferences preferences = getPreferences();
		String list = preferences.getString("iconAdListNew",
				Gdx.app.getType() == Application.ApplicationType.iOS ? ""
						: PackageList.allPackages);
		if (list != null && list.length() > 0) {
			// Saved lists separate lines with "#" because the loaders store them that way, so "#"
			// is turned back into newlines before parsing.
			iconAdList = loadIconAds(list.replace("#", "\n"), false);
		}

		list = preferences.getString("fullAdListNew",
				Gdx.app.getType() == Application.ApplicationType.iOS ? ""
						: PackageList.fullAdPackages);
		if (list != null && list.length() > 0) {
			fullAdList = loadFullAds(list.replace("#", "\n"), false);
		}

		list = preferences.getString("bannerAdListNew",
				Gdx.app.getType() == Application.ApplicationType.iOS ? ""
						: PackageList.iconAdPackages);
		if (list != null && list.length() > 0) {
			bannerAdList = loadBannerAds(list.replace("#", "\n"), false);
		}

		list = preferences.getString("nativeAdListNew",
				Gdx.app.getType() == Application.ApplicationType.iOS ? ""
						: PackageList.bannerAdPackages);
		if (list != null && list.length() > 0) {
			nativeAdList = loadNativeAds(list.replace("#", "\n"), false);
		}
	}

	/**
	 * Parses lines of "package:version", saves the list back, and compares each listed version
	 * with the one under "<package>_iver" (0 if none). When downloading, "com.a.b:3" against a
	 * saved 2, or an uncached image, triggers a fetch; otherwise bundled images are copied.
	 * Returns the package names, or null if any step throws.
	 */
	private static String[] loadIconAds(String icnsetting, boolean download) {
		try {
			Preferences preferences = getPreferences();
			preferences.putString("iconAdListNew", icnsetting.replace("\n", "#"));
			preferences.flush();
			String[] icnSettings = Util.split(icnsetting, "\n");
			String[] ic = new String[icnSettings.length];
			int[] icver = new int[icnSettings.length];
			int[] icver_new = new int[icnSettings.length];
			for (int i = 0; i < icnSettings.length; i++) {
				String[] sd = Util.split(icnSettings[i], ":");
				ic[i] = sd[0];
				icver[i] = preferences.getInteger(sd[0] + "_iver", 0);
				icver_new[i] = Util.parseInt(sd[1], 0);
			}
			if (download) {
				for (int i = 0; i < icnSettings.length; i++) {
					if (icver_new[i] > icver[i]
							|| !AdImageLoader
									.isCached(ic[i], AdType.iconAd)) {
						// The key and new version are passed on, so the version is saved only once
						// the image is written and a failed download is retried on the next fetch.
						AdImageLoader.DownAd(ic[i], ic[i] + "_iver", icver_new[i],
								AdType.iconAd);
					}
				}
			} else {
				for (int i = 0; i < icnSettings.length; i++) {
					// Copying is requested for every package, and copyAdImg skips files whose size
					// already matches.
					AdImageLoader.copyAdImg(ic[i], ic[i] + "_iver",
							icver_new[i],AdType.iconAd);
				}
			}

			return ic;
		} catch (Exception e) {
			Gdx.app.error("AdLoader-loadIconAd", "loadIconAd Fail", e);
		}
		return null;
	}

	/**
	 * Same steps as loadIconAds, with versions under "<package>_fver". Because the full ad file
	 * name includes AdState.adCount, a change in that count makes isCached miss.
	 */
	private static String[] loadFullAds(String full, boolean download) {
		try {
			Preferences preferences = getPreferences();
			preferences.putString("fullAdListNew", full.replace("\n", "#"));
			preferences.flush();
			String[] icnSettings = Util.split(full, "\n");
			String[] ful = new String[icnSettings.length];
			int[] fulver = new int[icnSettings.length];
			int[] fulver_new = new int[icnSettings.length];
			for (int i = 0; i < icnSettings.length; i++) {
				String[] sd = Util.split(icnSettings[i], ":");
				ful[i] = sd[0];
				fulver[i] = preferences.getInteger(sd[0] + "_fver", 0);
				fulver_new[i] = Util.parseInt(sd[1], 0);
			}
			if (download) {
				for (int i = 0; i < icnSettings.length; i++) {
					if (fulver_new[i] > fulver[i]
							|| !AdImageLoader
									.isCached(ful[i], AdType.fullAd)) {
						AdImageLoader.DownAd(ful[i], ful[i] + "_fver", fulver_new[i],
								AdType.fullAd);
					}
				}
			} else {
				for (int i = 0; i < icnSettings.length; i++) {
					AdImageLoader.copyAdImg(ful[i], ful[i] + "_fver",
							fulver_new[i],AdType.fullAd);
				}
			}
			return ful;
		} catch (Exception e) {
			Gdx.app.error("AdLoader", "loadFullAd Fail", e);
		}
		return null;
	}

	/**
	 * Same steps as loadIconAds for banner ads, with versions under "<package>_bver".
	 */
	private static String[] loadBannerAds(String banner, boolean download) {
		try {
			Preferences preferences = getPreferences();
			preferences.putString("bannerAdListNew", banner.replace("\n", "#"));
			preferences.flush();
			String[] icnSettings = Util.split(banner, "\n");
			String[] ban = new String[icnSettings.length];
			int[] banver = new int[icnSettings.length];
			int[] banver_new = new int[icnSettings.length];
			for (int i = 0; i < icnSettings.length; i++) {
				String[] sd = Util.split(icnSettings[i], ":");
				ban[i] = sd[0];
				banver[i] = preferences.getInteger(sd[0] + "_bver", 0);
				banver_new[i] = Util.parseInt(sd[1], 0);
			}
			if (download) {
				for (int i = 0; i < icnSettings.length; i++) {
					if (banver_new[i] > banver[i]
							|| !AdImageLoader
									.isCached(ban[i], AdType.bannerAd)) {
						AdImageLoader.DownAd(ban[i], ban[i] + "_bver", banver_new[i],
								AdType.bannerAd);
					}
				}
			} else {
				for (int i = 0; i < icnSettings.length; i++) {
					AdImageLoader.copyAdImg(ban[i], ban[i] + "_bver",
							banver_new[i],AdType.bannerAd);
				}
			}
			return ban;
		} catch (Exception e) {
			Gdx.app.error("AdLoader", "loadBannerAd Fail", e);
		}
		return null;
	}

	/**
	 * Same steps as loadIconAds for native ads, with versions under "<package>_nver".
	 */
	private static String[] loadNativeAds(String nat, boolean download) {
		try {
			Preferences preferences = getPreferences();
			preferences.putString("nativeAdListNew", nat.replace("\n", "#"));
			preferences.flush();
			String[] icnSettings = Util.split(nat, "\n");
			String[] nats = new String[icnSettings.length];
			int[] nver = new int[icnSettings.length];
			int[] nver_new = new int[icnSettings.length];
			for (int i = 0; i < icnSettings.length; i++) {
				String[] sd = Util.split(icnSettings[i], ":");
				nats[i] = sd[0];
				nver[i] = preferences.getInteger(sd[0] + "_nver", 0);
				nver_new[i] = Util.parseInt(sd[1], 0);
			}
			if (download) {
				for (int i = 0; i < icnSettings.length; i++) {
					if (nver_new[i] > nver[i]
							|| !AdImageLoader
									.isCached(nats[i], AdType.nativeAd)) {
						AdImageLoader.DownAd(nats[i], nats[i] + "_nver", nver_new[i],
								AdType.nativeAd);
					}
				}
			} else {
				for (int i = 0; i < icnSettings.length; i++) {
					AdImageLoader.copyAdImg(nats[i], nats[i] + "_nver",
							nver_new[i],AdType.nativeAd);
				}
			}
			return nats;
		} catch (Exception e) {
			Gdx.app.error("AdLoader", "loadNativeAd Fail", e);
		}
		return null;
	}

}
