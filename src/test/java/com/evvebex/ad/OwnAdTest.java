/*
 * Drives the game headlessly to check the own-ad icons, home ad and banner, first from the images
 * bundled with the game and then after a refresh fetched from a local ad server that the JVM's
 * HTTP proxy points at. The class setup starts that server, runs GameTestSupport's static setup
 * and deletes any cached NEW_PKG images, so a refresh has to download them again; the class
 * teardown stops the server and deletes them once more. After each test the proxy port goes back
 * to 9 and the platform handler is cleared, so a later test cannot reach the server or a leftover
 * mock host. Both tests reach the pause panel's icon row through pausePanelIcons.
 */
package com.evvebex.ad;

import static com.evvebex.game.GameTestSupport.find;
import static com.evvebex.game.GameTestSupport.frames;
import static com.evvebex.game.GameTestSupport.image;
import static com.evvebex.game.GameTestSupport.scene;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import android.support.graphics.drawable.GameHelper;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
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
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import per.sunmes.lesrb.manager.ScreenManager;

/** Own icon, home and banner ads from the bundled images; refresh and click reports via the stand-in server. */
public class OwnAdTest {
	/**
	 * The refresh test expects this package to come first in the icon list after the refresh, and
	 * the bundled-ads test asserts that the bundled list lacks it.
	 */
	static final String NEW_PKG = "com.mivinia.ocean.match";
	/**
	 * Serves files from stubs/adserver; the refresh test reads its requests and clicks collections
	 * to see what the game fetched and reported.
	 */
	static AdServerStub server = new AdServerStub(new File("stubs/adserver"));

	@BeforeClass
	public static void startServer() throws Exception {
		// Started once for the whole class, before any test starts the game.
		server.start(0);
		Class.forName(GameTestSupport.class.getName()); // its static init sets up Gdx
		// Clears images that an earlier run may have cached, so the refresh test's isCached check
		// can only pass on a fresh download.
		deleteNewPackageImages();
	}

	@After
	public void closedProxyAgain() {
		// The refresh test's useAsProxy changes the proxy settings; setting port 9 again sends the
		// game's HTTP back to the closed local port that GameTestSupport sets up.
		System.setProperty("http.proxyPort", "9");
		// Drops any mocked host, so the next test's game does not call into it.
		Platform.setHandler(null);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
		deleteNewPackageImages();
	}

	static void deleteNewPackageImages() {
		// Missing files cause no error here: File.delete returns false, and that result is
		// ignored.
		new File(AdImageLoader.getcachePath(NEW_PKG, AdType.iconAd)).delete();
		new File(AdImageLoader.getcachePath(NEW_PKG, AdType.fullAd)).delete();
	}

	static void await(String what, Callable<Boolean> done) throws Exception {
		// Checks done before each 50 ms sleep, so a condition that already holds costs no wait;
		// once 10 s of wall time pass with done still false, the assertion fails the test.
		for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(50)) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
		}
	}

	/** Whether the ad shows the cached image of one of the packages. */
	static boolean showsOneOf(Group ad, String[] packages, AdType type) {
		for (String pkg : packages) {
			// image() only matches visible images, so an ad whose image is hidden does not count
			// as showing it.
			if (image(ad, AdImageLoader.getcachePath(pkg, type)) != null) {
				return true;
			}
		}
		return false;
	}

	/** Opens level 1 and, with its pause button, its pause panel; returns the panel's icon ads. */
	static IconAdBtns pausePanelIcons() {
		LevelStats.currentLevel = 1;
		ScreenManager.changeScreen(new LevelScreen());
		// Each frame advances the game by the mocked 1/60 s, so 120 frames give the screen two
		// seconds of game time before the next input.
		frames(120);
		GameTestSupport.pressBack(); // closes the opening panel
		frames(200);
		// The pause button is found by its asset path and must be visible, which holds only once
		// the opening panel has closed.
		GameTestSupport.click(image(scene(), "dialog/zanting.png"));
		frames(120);
		PauseDialog pause = find(scene(), PauseDialog.class);
		assertTrue(pause.isVisible());
		// The first IconAdBtns found depth first inside the panel; if there is none this returns
		// null, and callers then fail on it.
		return find(pause, IconAdBtns.class);
	}

	@Test
	public void bundledIconAdsHomeAdAndBanner() {
		// start() deletes the save file, so level 1 counts as not yet passed.
		GameTestSupport.start();
		assertTrue(find(scene(), BannerAdActor.class).isVisible());
		assertNull(find(scene(), FullAdActor.class)); // level 1 not passed yet
		IconAdBtns icons = pausePanelIcons();
		// The exact count means the row must fill every one of its slots.
		assertEquals(3, icons.getChildren().size); // at most three of the four bundled icons
		assertFalse(Arrays.asList(AdConfig.iconAdList).contains(NEW_PKG));
		for (Actor icon : icons.getChildren().toArray()) { // a copy: image() iterates the children too
			// With the proxy pointing at port 9 no refresh can arrive, so each icon's user object,
			// its package, must come from the bundled list.
			assertTrue(Arrays.asList(AdConfig.iconAdList).contains(icon.getUserObject()));
			// assertSame shows that the icon actor is itself the visible Image of that package's
			// cached icon file, not a group around it.
			assertSame(icon, image(icons, AdImageLoader.getcachePath((String) icon.getUserObject(), AdType.iconAd)));
		}
		// Level 1 passed and saved: the loading screen's own check brings the home ad.
		GameHelper.Util.recordStars(1, 3);
		GameHelper.Util.save();
		ScreenManager.changeScreen(new LoadingScreen());
		// 200 frames cover loading and the switch to the start screen, as LaunchTest checks.
		frames(200);
		assertTrue(scene() instanceof StartScreen);
		FullAdActor homeAd = find(scene(), FullAdActor.class);
		// showsOneOf accepts any bundled full ad, so the test does not depend on which one is
		// picked.
		assertTrue(homeAd.isVisible() && showsOneOf(homeAd, AdConfig.fullAdList, AdType.fullAd));
		BannerAdActor banner = find(scene(), BannerAdActor.class);
		assertTrue(banner.isVisible() && showsOneOf(banner, AdConfig.bannerAdList, AdType.bannerAd));
	}

	@Test
	public void refreshFromServerBringsNewAdWhoseClickOpensStoreAndIsReported() throws Exception {
		// The proxy is set before start(), so the game's refresh of its ad lists goes to the
		// server.
		server.useAsProxy();
		GameTestSupport.start();
		// All four signs are awaited together: the new list order, two native ads, and version 1
		// stored for NEW_PKG's icon and full images; waiting on all of them keeps the assertions
		// below from running before the refresh is done.
		await("the server's lists and images", () -> AdConfig.iconAdList[0].equals(NEW_PKG)
				&& AdConfig.nativeAdList.length == 2
				&& AdConfig.getPreferences().getInteger(NEW_PKG + "_iver", 0) == 1
				&& AdConfig.getPreferences().getInteger(NEW_PKG + "_fver", 0) == 1);
		// The exact order shows the new package placed first, ahead of the four bundled ones.
		assertEquals(Arrays.asList(NEW_PKG, "com.mivinia.jungle.monkey", "com.mivinia.jigsaw.puzzle",
				"com.bellelio.finger.glow.hockey", "com.bellelio.penguin.run"), Arrays.asList(AdConfig.iconAdList));
		assertTrue(AdImageLoader.isCached(NEW_PKG, AdType.iconAd));
		// The requested image path is the package name with its dots replaced by underscores.
		assertTrue(server.requests.contains("/adpics/com_mivinia_ocean_match.png"));

		// A Mockito mock answers false or 0 to every query, so isPurchased is false and ads stay
		// on, while openMarketPage calls are recorded for verify.
		PlatformHandler host = mock(PlatformHandler.class); // a host that sells nothing
		Platform.setHandler(host);
		Actor newIcon = null;
		// Keeps the last icon whose user object equals NEW_PKG; if none matches, newIcon stays
		// null and the next assertion fails.
		for (Actor icon : pausePanelIcons().getChildren()) {
			newIcon = NEW_PKG.equals(icon.getUserObject()) ? icon : newIcon;
		}
		assertNotNull("the new ad is among the icons", newIcon);
		GameTestSupport.click(newIcon);
		// click runs one frame, and by then the market page has been opened with the package.
		verify(host).openMarketPage(NEW_PKG);
		// The report reaches the server asynchronously, so it is polled instead of asserted at
		// once.
		await("the click report", () -> !server.clicks.isEmpty());
		Map<String, String> click = server.clicks.get(0);
		assertEquals(NEW_PKG, click.get("ad"));
		assertEquals("iconAd", click.get("adType"));
		// pos names the dialog that held the clicked icon.
		assertEquals("PauseDialog", click.get("pos"));
	}
}
