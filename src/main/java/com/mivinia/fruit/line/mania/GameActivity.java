/*
 * Configures the Android host before the game starts. initGame fills the inherited settings
 * (preferences name, ad unit ids, four purchase product ids, orientation, the libGDX configuration
 * and listener) and installs three bridges. AdState.defaultListener lets the ad library ask the
 * activity to show or hide ads and whether ads are off for buyers. adConfig supplies ad ids,
 * cached image paths, layouts and click reports. The Platform handler lets game code call into the
 * activity. The two fields tie these together: the Platform handler stores the callbacks, and the
 * adConfig callbacks fire them when an interstitial closes or a reward result arrives.
 */
package com.mivinia.fruit.line.mania;

import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.graphics.drawable.GameHelper;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.evvebex.game.flm.MainGame;
import com.evvebex.oldad.AdConfig;
import com.evvebex.oldad.AdImageLoader;
import com.evvebex.oldad.AdListener;
import com.evvebex.oldad.AdSelector;
import com.evvebex.oldad.AdState;
import com.evvebex.oldad.AdType;
import com.evvebex.platform.Platform;
import com.evvebex.platform.PlatformHandler;
import com.bellelio.common.activity.BaseGameActivity;
import com.bellelio.common.ads.AdSettings;
import com.umeng.analytics.MobclickAgent;
import per.sunmes.lesrb.callback.Callback;
import per.sunmes.lesrb.callback.Listener;
import per.sunmes.lesrb.entity.Entity;
import per.sunmes.lesrb.util.GameState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameActivity extends BaseGameActivity {

    /**
     * Set by the Platform handler's setNativeAdListener and called by adConfig.onResult with
     * whether the ad was watched; while it is null, results are dropped.
     */
    Listener<Boolean> rewardCallback;
    /**
     * Stored by showInterstitialAd just before the interstitial is shown and run from
     * onInterstitialClosed; each new request replaces the previous callback.
     */
    Callback adCallback;

    /**
     * Fills the inherited configuration fields and the static AdState values, then registers
     * listeners; apart from reading the platform and device id, no ad or purchase work starts
     * here.
     */
    @Override
    public final void initGame() {
        prefsName = "setting";

        iconAdIds = "ICON_AD_UNIT_ID";
        fullAdIds = "FULL_AD_UNIT_ID";
        nativeAdIds = "NATIVE_AD_UNIT_ID";

        billingKey = "";
        // The array length matches the four product ids assigned below, in slots 0 to 3.
        skus = new String[4];
        skus[0] = "sp_buyitem099";
        skus[1] = "sp_buyitem299";
        skus[2] = "sp_buyitem599";
        skus[3] = "sp_buyitem1599";

        orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        AdState.adCount = 1;
        marketUrl = "market://search?q=pub:demo.games";

        // The client id reuses the same market search string as marketUrl.
        AdState.clientId = "market://search?q=pub:demo.games";
        AdState.platform = GameHelper.Util.getPlatform(this);
        AdState.imei = GameHelper.Util.getDeviceId(this);

        // Named reference to the activity for the anonymous listeners below, whose own this is the
        // listener object.
        final GameActivity activity = this;
        AdState.defaultListener = new AdListener() {
            // Builds a map from package name to true for every installed package whose flags lack
            // FLAG_SYSTEM, so user-installed apps are reported and system apps are not; the map is
            // rebuilt on each call and is empty when only system packages are installed.
            @Override
            public Map<String, Boolean> getBlockedAds() {
                List<PackageInfo> packages = activity.getPackageManager().getInstalledPackages(0);
                Map<String, Boolean> blockedAds = new HashMap<String, Boolean>();
                for (int i = 0; i < packages.size(); i++) {
                    PackageInfo p = packages.get(i);
                    if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        blockedAds.put(p.packageName, true);
                    }
                }
                return blockedAds;
            }

            // Native ad requests from the ad library are served by the activity's full-screen ad
            // view, and hides go to hideFullAd the same way.
            @Override
            public void showNativeAdView() {
                activity.showFullAd();
            }

            @Override
            public void hideNativeAdView() {
                activity.hideFullAd();
            }

            @Override
            public void showBannerAdView() {
                activity.showBannerAd();
            }

            @Override
            public void hideBannerAdView() {
                activity.hideBannerAd();
            }

            // Ads count as disabled exactly when the activity reports the user as a buyer.
            @Override
            public boolean isAdDisabled() {
                return activity.isBuyer();
            }
        };

        adConfig = new AdSettings() {
            // Both selectors call AdSelector with true, whatever the android argument is.
            @Override
            public String bannerAd(boolean android) {
                return AdSelector.getBannerAd(true);
            }

            @Override
            public String nativeAd(boolean android) {
                return AdSelector.getNativeAd(true);
            }

            @Override
            public String[] bannerAdList() {
                return AdConfig.bannerAdList;
            }

            @Override
            public String[] nativeAdList() {
                return AdConfig.nativeAdList;
            }

            @Override
            public String bannerImagePath(String id) {
                return AdImageLoader.getcachePath(id, AdType.bannerAd);
            }

            @Override
            public String nativeImagePath(String id) {
                return AdImageLoader.getcachePath(id, AdType.nativeAd);
            }

            // Banner and native views get the same placement: wrap-content size, aligned to the
            // parent's bottom and centred, with no margins.
            @Override
            public RelativeLayout.LayoutParams bannerLayoutParams() {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                lp.setMargins(0, 0, 0, 0);

                return lp;
            }

            @Override
            public RelativeLayout.LayoutParams nativeLayoutParams() {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                lp.setMargins(0, 0, 0, 0);

                return lp;
            }

            // Clicks go back to AdSelector with the ad id, the image path and the matching AdType.
            @Override
            public void onBannerClick(String id, String path) {
                AdSelector.reportAdClick(id, AdType.bannerAd, path);
            }

            @Override
            public void onNativeClick(String id, String path) {
                AdSelector.reportAdClick(id, AdType.nativeAd, path);
            }

            // Runs the callback stored by showInterstitialAd. It does nothing if no interstitial
            // was requested through the Platform handler. The callback is not cleared, so a later
            // close without a new request runs it again.
            @Override
            public void onInterstitialClosed() {
                if (activity.adCallback != null) {
                    activity.adCallback.call();
                }
            }

            @Override
            public void onResult(boolean watched) {
                if (activity.rewardCallback != null) {
                    activity.rewardCallback.onEvent(watched);
                }

            }
        };
        // libGDX backend settings: the accelerometer and compass are turned off, and MainGame is
        // the application listener the backend drives.
        appConfig = new AndroidApplicationConfiguration();
        appConfig.useAccelerometer = false;
        appConfig.useCompass = false;
        appListener = new MainGame();

        // Routes game-side Platform calls to the activity; most methods delegate directly to
        // inherited helpers.
        Platform.setHandler(new PlatformHandler() {
            @Override
            public void onEvent(final String id) {
                // Analytics events are posted to the Android main thread, so MobclickAgent
                // receives them there whichever thread called onEvent.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MobclickAgent.onEvent(GameActivity.this, id);
                    }
                });
            }

            // Stores the callback before showing, so onInterstitialClosed in adConfig can run it
            // when the ad closes.
            @Override
            public void showInterstitialAd(Callback callback) {
                adCallback = callback;
                showInterstitial();
            }

            @Override
            public boolean hasInterstitialAd() {
                return isInterstitialLoaded();
            }

            @Override
            public boolean isPurchased() {
                return isBuyer();
            }

            @Override
            public void showAds() {
                showAllAds();
            }

            // Registering a reward listener also hides the native ad; onResult later delivers the
            // watched flag to this listener.
            @Override
            public void setNativeAdListener(Listener<Boolean> listener) {
                rewardCallback = listener;
                hideNativeAd();
            }

            @Override
            public boolean isNativeAdShown() {
                return isNativeAdShowing();
            }

            @Override
            public void rate() {
                rateApp();
            }

            @Override
            public boolean hasNetwork() {
                return isNetworkAvailable();
            }

            @Override
            public void openMarketPage(String id) {
                openMarket(id);
            }

            @Override
            public void openStore() {
                openStoreUrl();
            }

            @Override
            public boolean hasRated() {
                return isRated();
            }
        });
        // Added to GameState.entityList, which BaseGame.render walks each frame, so setBannerAlpha
        // is called once per frame with that frame's delta time.
        Entity entity = new Entity() {
            @Override
            public void update(float delta) {
                setBannerAlpha(delta);
            }
        };
        GameState.entityList.add(entity);
    }
}
