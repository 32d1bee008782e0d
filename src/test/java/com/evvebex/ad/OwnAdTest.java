package com.evvebex.ad;

import static com.evvebex.game.GameTestSupport.find;
import static com.evvebex.game.GameTestSupport.frames;
import static com.evvebex.game.GameTestSupport.scene;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.graphics.drawable.c;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.evvebex.flm.dialog.PauseDialog;
import com.evvebex.game.GameTestSupport;
import com.evvebex.game.level.LevelScreen;
import com.evvebex.game.level.LoadingScreen;
import com.evvebex.game.data.LevelStats;
import com.evvebex.game.level.StartScreen;
import com.evvebex.oldad.AdConfig;
import com.evvebex.oldad.AdImageLoader;
import com.evvebex.oldad.AdType;
import com.evvebex.oldad.server.AdServerStub;
import com.evvebex.platform.Platform;
import com.evvebex.platform.PlatformHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import per.sunmes.lesrb.callback.Callback;
import per.sunmes.lesrb.callback.Listener;
import per.sunmes.lesrb.manager.ScreenManager;

/** Job 10: own icon, home and banner ads from the bundled images; refresh and click reports via the stand-in server. */
public class OwnAdTest {
	static final String NEW_PKG = "com.mivinia.ocean.match";
	static AdServerStub server = new AdServerStub(new File("stubs/adserver"));

	/** Records the store pages it is asked to open. */
	static class Host implements PlatformHandler {
		final List<String> market = new ArrayList<>();
		public void onEvent(String id) { }
		public void showInterstitialAd(Callback callback) { callback.call(); }
		public boolean hasInterstitialAd() { return false; }
		public boolean isPurchased() { return false; }
		public void showAds() { }
		public void setNativeAdListener(Listener<Boolean> listener) { }
		public boolean isNativeAdShown() { return true; }
		public void rate() { }
		public boolean hasNetwork() { return true; }
		public void openMarketPage(String id) { market.add(id); }
		public void openStore() { }
		public boolean hasRated() { return true; }
	}

	@BeforeClass
	public static void startServer() throws Exception {
		server.start(0);
		Class.forName(GameTestSupport.class.getName()); // its static init sets up Gdx
		deleteNewPackageImages();
	}

	@After
	public void closedProxyAgain() {
		System.setProperty("http.proxyPort", "9");
		Platform.setHandler(null);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
		deleteNewPackageImages();
	}

	static void deleteNewPackageImages() {
		new File(AdImageLoader.getcachePath(NEW_PKG, AdType.iconAd)).delete();
		new File(AdImageLoader.getcachePath(NEW_PKG, AdType.fullAd)).delete();
	}

	static void await(String what, Callable<Boolean> done) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(50)) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
		}
	}

	/** Opens level 1 and, with its pause button, its pause panel; returns the panel's icon ads. */
	static IconAdBtns pausePanelIcons() {
		LevelStats.currentLevel = 1;
		ScreenManager.changeScreen(new LevelScreen());
		frames(120);
		GameTestSupport.pressBack(); // closes the opening panel
		frames(200);
		GameTestSupport.click(GameTestSupport.image(scene(), "dialog/zanting.png"));
		frames(120);
		PauseDialog pause = find(scene(), PauseDialog.class);
		assertTrue(pause.isVisible());
		return find(pause, IconAdBtns.class);
	}

	@Test
	public void bundledIconAdsHomeAdAndBanner() {
		GameTestSupport.start();
		assertTrue(find(scene(), BannerAdActor.class).isVisible());
		assertTrue(find(scene(), FullAdActor.class) == null); // level 1 not passed yet
		IconAdBtns icons = pausePanelIcons();
		assertEquals(IconAdBtns.MAX_ICONS, icons.getChildren().size);
		for (Actor icon : icons.getChildren()) {
			assertTrue(icon instanceof Image && ((Image) icon).getDrawable() != null);
			assertTrue(Arrays.asList(AdConfig.iconAdList).contains(icon.getUserObject()));
		}
		// Level 1 passed and saved: the loading screen's own check brings the home ad.
		c.a.a(1, 3);
		c.a.a();
		ScreenManager.changeScreen(new LoadingScreen());
		frames(200);
		assertTrue(scene() instanceof StartScreen);
		FullAdActor homeAd = find(scene(), FullAdActor.class);
		assertTrue(homeAd.isVisible());
		assertNotNull(find(homeAd, Image.class).getDrawable());
		assertTrue(find(scene(), BannerAdActor.class).isVisible());
	}

	@Test
	public void refreshFromServerBringsNewAdWhoseClickOpensStoreAndIsReported() throws Exception {
		server.useAsProxy();
		GameTestSupport.start();
		await("the server's lists and images", () -> AdConfig.iconAdList[0].equals(NEW_PKG)
				&& AdConfig.nativeAdList.length == 2
				&& AdConfig.getPreferences().getInteger(NEW_PKG + "_iver", 0) == 1
				&& AdConfig.getPreferences().getInteger(NEW_PKG + "_fver", 0) == 1);
		assertEquals(Arrays.asList(NEW_PKG, "com.mivinia.jungle.monkey", "com.mivinia.jigsaw.puzzle",
				"com.bellelio.finger.glow.hockey", "com.bellelio.penguin.run"), Arrays.asList(AdConfig.iconAdList));
		assertTrue(AdImageLoader.isCached(NEW_PKG, AdType.iconAd));
		assertTrue(server.requests.contains("/adpics/com_mivinia_ocean_match.png"));

		Host host = new Host();
		Platform.setHandler(host);
		Actor newIcon = null;
		for (Actor icon : pausePanelIcons().getChildren()) {
			newIcon = NEW_PKG.equals(icon.getUserObject()) ? icon : newIcon;
		}
		assertNotNull("the new ad is among the icons", newIcon);
		GameTestSupport.click(newIcon);
		assertEquals(Arrays.asList(NEW_PKG), host.market);
		await("the click report", () -> !server.clicks.isEmpty());
		Map<String, String> click = server.clicks.get(0);
		assertEquals(NEW_PKG, click.get("ad"));
		assertEquals("iconAd", click.get("adType"));
		assertEquals("PauseDialog", click.get("pos"));
	}
}
