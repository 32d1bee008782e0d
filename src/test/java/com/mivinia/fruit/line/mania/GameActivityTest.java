package com.mivinia.fruit.line.mania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.badlogic.gdx.Gdx;
import com.bellelio.common.activity.BaseGameActivity;
import com.bellelio.common.ads.AdSettings;
import com.bellelio.common.ads.FullAdHelper;
import com.bellelio.common.ads.InterstitialAdHelper;
import com.bellelio.common.ads.NativeAdHelper;
import com.bellelio.common.inapp.BillingHelper;
import com.bellelio.common.inapp.Inventory;
import com.bellelio.common.inapp.Purchase;
import com.evvebex.oldad.AdConfig;
import com.evvebex.oldad.AdImageLoader;
import com.evvebex.oldad.AdState;
import com.evvebex.oldad.AdType;
import com.evvebex.platform.Platform;
import com.sun.net.httpserver.HttpServer;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import per.sunmes.lesrb.util.GameState;

/** The game's Android activity as Robolectric starts it (never destroyed: onDestroy exits). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class GameActivityTest {

	/** Settings, ad listener, ad settings, platform handler and entity set; helpers and billing up. */
	@Test
	public void activityStartsWithSettingsAdsPlatformAndBilling() throws Exception {
		// GameState.entityList is static and outlives each test, so the check counts the change:
		// creating the activity adds one entity.
		int entities = GameState.entityList.size;
		GameActivity activity = start();

		assertSame(activity, Gdx.app);
		assertEquals("FULL_AD_UNIT_ID", BaseGameActivity.fullAdIds);
		assertEquals("NATIVE_AD_UNIT_ID", BaseGameActivity.nativeAdIds);
		assertEquals(activity.getPackageName(), AdState.platform);
		// The listener and the settings are classes nested in GameActivity, hence
		// getEnclosingClass.
		assertEquals(GameActivity.class, AdState.defaultListener.getClass().getEnclosingClass());
		assertEquals(GameActivity.class, adSettings(activity).getClass().getEnclosingClass());
		assertEquals(entities + 1, GameState.entityList.size);
		// The handler is set: with no handler there is never a network for the +5 steps offer.
		assertTrue(Platform.canOfferExtraSteps());
		// The ad helpers exist and nothing is loaded or shown yet.
		assertFalse(activity.isInterstitialLoaded());
		assertFalse(activity.isNativeAdShowing());
		// The ad listener's native-ad view is the full ad in the layout: hiding it takes the
		// shown ad down.
		activity.showAllAds();
		AdState.defaultListener.hideNativeAdView();
		assertFalse(((FullAdHelper) field(activity, "fullAdHelper")).isLoaded());
		// Billing is set up: its inventory can be queried, and holds nothing (unpaid).
		assertNotNull(activity.billingHelper);
		assertNull(inventory(activity.billingHelper).getPurchase("sp_buyitem099"));
		assertFalse(activity.isBuyer());
	}

	/** The platform handler's calls reach the activity. */
	@Test
	public void platformCallsReachTheActivity() throws Exception {
		GameActivity activity = start();
		// AdConfig is static and may hold lists from other tests; clearing the native list makes
		// the first rewarded ad find none.
		AdConfig.nativeAdList = null;

		// events is a static list here; clear it before counting this test's calls.
		MobclickAgent.events.clear();
		Platform.onLevelPassed(3);
		Platform.onRestartLevel(4);
		assertEquals(Arrays.asList("level_passed_3", "level_restarted_4"), MobclickAgent.events);

		// Interstitial: loaded by showAds, shown, and its close runs the callback.
		assertFalse(Platform.isInterstitialReady());
		activity.showAllAds();
		assertTrue(Platform.isInterstitialReady());
		final boolean[] closed = {false};
		Platform.showAd(() -> closed[0] = true);
		// The callback waits for the interstitial to close; close() on the helper stands for the
		// user closing it.
		assertFalse(closed[0]);
		assertTrue(((InterstitialAdHelper) field(activity, "interstitialHelper")).close());
		assertTrue(closed[0]);

		// Rewarded (native) ad: with no own native ad it reports false; a shown one reports true
		// once watched.
		List<Boolean> noAd = new ArrayList<>();
		Platform.showRewardAd("LoseDialog", noAd::add);
		assertEquals(Arrays.asList(false), noAd);
		// One other game with cached images gives the activity a native ad to show.
		AdConfig.nativeAdList = new String[] {"com.other.game"};
		cache("com.other.game");
		List<Boolean> watched = new ArrayList<>();
		Platform.showRewardAd("LoseDialog", watched::add);
		assertTrue(activity.isNativeAdShowing());
		assertTrue(watched.isEmpty());
		// finish(true) is the ad watched to the end: the listener gets true once and the ad comes
		// down.
		assertTrue(((NativeAdHelper) field(activity, "nativeAdHelper")).finish(true));
		assertEquals(Arrays.asList(true), watched);
		assertFalse(activity.isNativeAdShowing());

		// Rate: remembered, and the store opens on this app's page.
		assertFalse(Platform.isRated());
		Platform.rateApp();
		assertTrue(Platform.isRated());
		// The rating is saved in the "setting" preferences under isRate, so a new activity reads
		// it back.
		assertTrue(activity.getSharedPreferences("setting", Context.MODE_PRIVATE).getBoolean("isRate", false));
		Intent rate = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=" + activity.getPackageName(), rate.getDataString());
		// The intent goes to the Play Store app.
		assertEquals("com.android.vending", rate.getPackage());

		// Market page and the store (more games).
		Platform.openMarketPage("com.example.game");
		assertEquals("market://details?id=com.example.game",
				shadowOf(activity).getNextStartedActivity().getDataString());
		Platform.showMoreGames();
		assertEquals("market://search?q=pub:demo.games", shadowOf(activity).getNextStartedActivity().getDataString());

		// Network check.
		assertTrue(Platform.canOfferExtraSteps());
		// No active network turns the +5 offer off.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(Platform.canOfferExtraSteps());

		// Purchase state: unpaid here; a buyer (saved flag) gets no ads.
		assertEquals(0, Platform.getBuyState());
		// commit() writes at once, so the second start() reads isBuyer on create and becomes the
		// platform handler.
		activity.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putBoolean("isBuyer", true).commit();
		start();
		assertEquals(1, Platform.getBuyState());
		assertFalse(Platform.canShowAd());
	}

	/** Blocked ads, ad choice, image paths and click reports go through the own-ad code. */
	@Test
	public void ownAdBridge() throws Exception {
		GameActivity activity = start();
		AdSettings settings = adSettings(activity);

		// An installed ordinary package is blocked as an ad; a system app is left out of the map.
		shadowOf(activity.getPackageManager()).installPackage(packageInfo("com.user.game", 0));
		shadowOf(activity.getPackageManager()).installPackage(packageInfo("com.system.app", ApplicationInfo.FLAG_SYSTEM));
		Map<String, Boolean> blocked = AdState.defaultListener.getBlockedAds();
		assertEquals(Boolean.TRUE, blocked.get("com.user.game"));
		assertFalse(blocked.containsKey("com.system.app"));

		String path = settings.bannerImagePath("com.other.game");
		assertEquals(AdImageLoader.getcachePath("com.other.game", AdType.bannerAd), path);
		// Dots become underscores and the ad type is appended: com.other.game gives
		// com_other_game_banner.jpg.
		assertTrue(path, path.endsWith("/.studiogamedata/com_other_game_banner.jpg"));
		assertTrue(settings.nativeImagePath("com.other.game").endsWith("/.studiogamedata/com_other_game_native.jpg"));

		// Banner choice: the installed game is blocked, the uncached one is skipped.
		AdConfig.bannerAdList = new String[] {"com.user.game", "com.uncached.game", "com.other.game"};
		AdConfig.nativeAdList = AdConfig.bannerAdList;
		assertSame(AdConfig.bannerAdList, settings.bannerAdList());
		assertSame(AdConfig.nativeAdList, settings.nativeAdList());
		// Both are cached, so only blocking keeps com.user.game out; com.uncached.game has no
		// image and is skipped.
		cache("com.user.game");
		cache("com.other.game");
		assertEquals("com.other.game", settings.bannerAd(false));
		assertEquals("com.other.game", settings.nativeAd(false));

		BlockingQueue<String> requests = new LinkedBlockingQueue<>();
		// Port 0 picks a free port; set as the HTTP proxy, this server catches the click reports.
		HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		proxy.createContext("/", exchange -> {
			requests.add(exchange.getRequestURI().toString());
			// Status 200 with no body (-1) lets the report's request complete.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		proxy.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(proxy.getAddress().getPort()));
		try {
			// The banner shows the chosen ad; its alpha follows the frame entity; a click is reported.
			activity.showBannerAd();
			ImageView banner = bannerView(activity);
			// The newest entity is the one the activity added; an update of 0.5 gives the banner
			// alpha 0.5.
			GameState.entityList.peek().update(0.5f);
			assertEquals(0.5f, banner.getAlpha(), 0f);
			banner.performClick();
			// The report may arrive later, so wait up to ten seconds; a null result fails the next
			// assert.
			String click = requests.poll(10, TimeUnit.SECONDS);
			assertTrue(click, click.startsWith("http://api.adserver.example/adclick.jsp?"));
			assertTrue(click, click.contains("&ad=com.other.game&adType=bannerAd&pos=" + settings.bannerImagePath("com.other.game")));

			settings.onNativeClick("com.other.game", "native");
			click = requests.poll(10, TimeUnit.SECONDS);
			// For native clicks pos is the path argument exactly as passed.
			assertTrue(click, click.contains("&ad=com.other.game&adType=nativeAd&pos=native"));
		} finally {
			// The proxy properties are JVM-wide; clear them so other tests connect directly.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			proxy.stop(0);
		}
	}

	/** After setup the inventory is queried and owned game items are consumed; unpaid. */
	@Test
	public void billingConsumesOwnedItems() throws Exception {
		GameActivity activity = start();
		BillingHelper billing = activity.billingHelper;
		assertNull(inventory(billing).getPurchase("sp_buyitem299"));

		billing.addPurchase(new Purchase("sp_buyitem299"));
		billing.addPurchase(new Purchase("some_other_item"));
		// The receiver registered after setup queries the inventory again and consumes the game's skus.
		activity.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
		// The broadcast is queued on the main looper; idle delivers it before the checks.
		shadowOf(Looper.getMainLooper()).idle();

		Inventory inventory = inventory(billing);
		// Only the game's skus are consumed; the other item stays, and consuming does not make the
		// player a buyer.
		assertNull(inventory.getPurchase("sp_buyitem299"));
		assertNotNull(inventory.getPurchase("some_other_item"));
		assertFalse(activity.isBuyer());
	}

	/**
	 * Only onCreate runs.
	 */
	private static GameActivity start() {
		return Robolectric.buildActivity(GameActivity.class).create().get();
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(BaseGameActivity activity, String name) throws Exception {
		// The fields are private on BaseGameActivity; the name must match the declared field or
		// getDeclaredField throws NoSuchFieldException.
		Field f = BaseGameActivity.class.getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(activity);
	}

	private static AdSettings adSettings(BaseGameActivity activity) throws Exception {
		// The activity keeps its ad settings in the field named adConfig.
		return field(activity, "adConfig");
	}

	private static Inventory inventory(BillingHelper billing) {
		final Inventory[] out = {null};
		// The callback must run before queryInventory returns; otherwise this gives null.
		billing.queryInventory((result, inventory) -> {
			assertTrue(result.toString(), result.isSuccess());
			out[0] = inventory;
		});
		return out[0];
	}

	private static PackageInfo packageInfo(String name, int flags) {
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = name;
		info.applicationInfo.flags = flags;
		return info;
	}

	/** Puts an ad image in the own-ad cache, as the ad loader does once it downloaded it. */
	/** Puts the package's banner and native images in the ad cache. */
	private static void cache(String pkg) throws Exception {
		for (AdType type : new AdType[] {AdType.bannerAd, AdType.nativeAd}) {
			File file = new File(AdImageLoader.getcachePath(pkg, type));
			file.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(file)) {
				// The bytes are not a real image; only the file's presence matters for the ad
				// choice here.
				out.write(new byte[] {1, 2, 3});
			}
		}
	}

	private static ImageView bannerView(BaseGameActivity activity) {
		// The content view's first child is the game's layout, and the banner is its first
		// ImageView.
		ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < layout.getChildCount(); i++) {
			View child = layout.getChildAt(i);
			if (child instanceof ImageView) {
				return (ImageView) child;
			}
		}
		throw new AssertionError("no banner in the layout");
	}
}
