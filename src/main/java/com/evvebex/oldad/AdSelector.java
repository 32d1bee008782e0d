/*
 * Chooses which promoted package to display for each ad type and reports ad clicks. Per-package
 * show counts live in the libGDX preferences from AdConfig under keys built as package +
 * "_showTimes_" + type. A package is a candidate only when the listener's blocked map lacks it and
 * AdImageLoader has its image cached. Candidates are sorted by ascending count so the least shown
 * comes first; the banner, native and full-screen pickers return that one and can bump its count,
 * while the icon picker returns the whole list.
 */
package com.evvebex.oldad;

import android.support.graphics.drawable.GameHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Array;
import com.evvebex.util.IndexedCount;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class AdSelector {

	/**
	 * Returns pairs of index into AdConfig.iconAdList and show count; the result is never null and
	 * is empty when the list is null or empty or every entry is filtered out. Icon counts are read
	 * but never incremented here.
	 */
	public static Array<IndexedCount> getIconAds() {
		Preferences prefs = AdConfig.getPreferences();
		// A null map counts as no blocks; only key presence blocks a package, so an entry mapped
		// to false still blocks it.
		Map<String, Boolean> blockedAds = AdState.defaultListener.getBlockedAds();
		if(blockedAds == null) {
			blockedAds = new HashMap<String, Boolean>();
		}
		String[] packageNames = AdConfig.iconAdList;
		Array<IndexedCount> priorityList = new Array<IndexedCount>();
		
		if(packageNames != null && packageNames.length > 0) {
			for(int i=0; i<packageNames.length; i++) {
				int showTimes = prefs.getInteger(packageNames[i] + "_showTimes_iconad", 0);
				
				boolean isBlocked = blockedAds.containsKey(packageNames[i]);
				boolean isCached = AdImageLoader.isCached(packageNames[i], AdType.iconAd);
				if(!isBlocked && isCached) {
					priorityList.add(new IndexedCount(i, showTimes));
				}
			}
			
			// Sorting happens only when the iconAdSort preference equals "true", which is its
			// default; any other value keeps list order.
			boolean isSort = "true".equals(prefs.getString("iconAdSort", "true"));
			if(priorityList.size > 0 && isSort) {
				// Ascending by count, so counts 3, 0, 5 come out as 0, 3, 5.
				priorityList.sort(new Comparator() {
					@Override
					public int compare(Object arg0, Object arg1) {
						IndexedCount p1 = (IndexedCount) arg0;
						IndexedCount p2 = (IndexedCount) arg1;
						
						return p1.count - p2.count;
					}
				});
			}
			return priorityList;
		}
		
		return priorityList;
	}

	/**
	 * Returns the least shown eligible banner package, or an empty string when none qualifies.
	 */
	public static String getBannerAd(boolean isRecord) {
		Preferences prefs = AdConfig.getPreferences();
		Map<String, Boolean> blockedAds = AdState.defaultListener.getBlockedAds();
		if(blockedAds == null) {
			blockedAds = new HashMap<String, Boolean>();
		}
		
		String[] packageNames = AdConfig.bannerAdList;
		Array<IndexedCount> priorityList = new Array<IndexedCount>();
		
		if(packageNames != null && packageNames.length > 0) {
			for (int i = 0; i < packageNames.length; i++) {
				int showTimes = prefs.getInteger(packageNames[i] + "_showTimes_bannerad", 0);
				
				boolean isBlocked = blockedAds.containsKey(packageNames[i]);
				boolean isCached = AdImageLoader.isCached(packageNames[i], AdType.bannerAd);
				if(!isBlocked && isCached) {
					priorityList.add(new IndexedCount(i, showTimes));
				}
			}
			
			if(priorityList.size > 0) {
				priorityList.sort(new Comparator() {
					@Override
					public int compare(Object arg0, Object arg1) {
						IndexedCount p1 = (IndexedCount) arg0;
						IndexedCount p2 = (IndexedCount) arg1;
						
						return p1.count - p2.count;
					}
				});
				
				// index points back into packageNames, because entries keep their original
				// position rather than their place in the filtered list.
				String pkg = packageNames[priorityList.get(0).index];
				// With isRecord, the stored count becomes count+1 and is flushed: counts a=2, b=1
				// return b and store 2 for b, so a and b tie next time.
				if(isRecord) {
					prefs.putInteger(pkg + "_showTimes_bannerad", priorityList.get(0).count+1);
					prefs.flush();
				}
				return pkg;
			}
		}
		
		return "";
	}

	/**
	 * Same selection as getBannerAd over nativeAdList, with _showTimes_nativead keys.
	 */
	public static String getNativeAd(boolean isRecord) {
		Preferences prefs = AdConfig.getPreferences();
		Map<String, Boolean> blockedAds = AdState.defaultListener.getBlockedAds();
		if(blockedAds == null) {
			blockedAds = new HashMap<String, Boolean>();
		}
		
		String[] packageNames = AdConfig.nativeAdList;
		Array<IndexedCount> priorityList = new Array<IndexedCount>();
		
		if(packageNames != null && packageNames.length > 0) {
			for (int i = 0; i < packageNames.length; i++) {
				int showTimes = prefs.getInteger(packageNames[i] + "_showTimes_nativead", 0);
				
				boolean isBlocked = blockedAds.containsKey(packageNames[i]);
				boolean isCached = AdImageLoader.isCached(packageNames[i], AdType.nativeAd);
				if(!isBlocked && isCached) {
					priorityList.add(new IndexedCount(i, showTimes));
				}
			}
			
			if(priorityList.size > 0) {
				priorityList.sort(new Comparator() {
					@Override
					public int compare(Object arg0, Object arg1) {
						IndexedCount p1 = (IndexedCount) arg0;
						IndexedCount p2 = (IndexedCount) arg1;
						
						return p1.count - p2.count;
					}
				});
				
				String pkg = packageNames[priorityList.get(0).index];
				if(isRecord) {
					prefs.putInteger(pkg + "_showTimes_nativead", priorityList.get(0).count+1);
					prefs.flush();
				}
				return pkg;
			}
		}
		
		return "";
	}

	/**
	 * Same selection over fullAdList, with _showTimes_fullad keys.
	 */
	public static String getFullAd(boolean isRecord) {
		Preferences prefs = AdConfig.getPreferences();
		Map<String, Boolean> blockedAds = AdState.defaultListener.getBlockedAds();
		if(blockedAds == null) {
			blockedAds = new HashMap<String, Boolean>();
		}
		
		String[] packageNames = AdConfig.fullAdList;
		Array<IndexedCount> priorityList = new Array<IndexedCount>();
		
		if(packageNames != null && packageNames.length > 0) {
			for (int i = 0; i < packageNames.length; i++) {
				int showTimes = prefs.getInteger(packageNames[i] + "_showTimes_fullad", 0);
				
				boolean isBlocked = blockedAds.containsKey(packageNames[i]);
				boolean isCached = AdImageLoader.isCached(packageNames[i], AdType.fullAd);
				if(!isBlocked && isCached) {
					priorityList.add(new IndexedCount(i, showTimes));
				}
			}
			
			if(priorityList.size > 0) {
				priorityList.sort(new Comparator() {
					@Override
					public int compare(Object arg0, Object arg1) {
						IndexedCount p1 = (IndexedCount) arg0;
						IndexedCount p2 = (IndexedCount) arg1;
						
						return p1.count - p2.count;
					}
				});
				
				// The show count is always recorded here, whatever isRecord says.
				String pkg = packageNames[priorityList.get(0).index];
				prefs.putInteger(pkg + "_showTimes_fullad", priorityList.get(0).count+1);
				prefs.flush();
				return pkg;
			}
		}
		
		return "";
	}
	
	/**
	 * Maps the type to its name for the report; a type matching none of the four sends nothing.
	 */
	public static void reportAdClick(String ad, AdType adType, String pos) {
		if(adType == AdType.iconAd) {
			sendAdClick(ad, "iconAd", pos);
		}
		if(adType == AdType.fullAd) {
			sendAdClick(ad, "fullAd", pos);
		}
		if(adType == AdType.bannerAd) {
			sendAdClick(ad, "bannerAd", pos);
		}
		if(adType == AdType.nativeAd) {
			sendAdClick(ad, "nativeAd", pos);
		}
	}

	/**
	 * Each report runs on a new thread so the network call does not block the caller; platform and
	 * imei come from AdState, and a failure is logged with its message.
	 */
	private static void sendAdClick(final String adPkg, final String adType, final String pos) {
		new Thread() {
			public void run() {
				try {
					String u = "http://api.adserver.example/adclick.jsp?plat=" + AdState.platform + "&imei=" + AdState.imei + "&ad=" + adPkg + "&adType=" + adType + "&pos=" + pos;
					GameHelper.Util.httpGet(u, "UTF-8");
				}
				catch(Exception e) {
					Gdx.app.log("", e.getMessage());
				}
			};
		}.start();
	}

    /**
     * Item view's position within its parent, captured by setFromViewHolder.
     */
    public int left, top;

    /**
     * Same as setFromViewHolder; returns this for chaining.
     */
    public AdSelector fromViewHolder(RecyclerView.ViewHolder viewHolder){
    	return setFromViewHolder(viewHolder);
    }

	/**
	 * Copies the item view's current left and top edges.
	 */
	public AdSelector setFromViewHolder(RecyclerView.ViewHolder viewHolder){
    	View itemView = viewHolder.itemView;
    	left = itemView.getLeft();
    	top = itemView.getTop();

    	int right = itemView.getRight();
    	int bottom = itemView.getBottom();
    	return this;
    }
}
