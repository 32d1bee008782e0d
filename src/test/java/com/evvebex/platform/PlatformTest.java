/*
 * Checks Platform's two modes. Without a handler, callbacks run at once with a negative result,
 * ads count as allowed but no interstitial is ready, and rating is kept in Platform itself. With
 * Host set, each call is passed on and recorded so its order and arguments can be checked, and a
 * purchase switches ads off.
 */
package com.evvebex.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.evvebex.game.GameTestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import per.sunmes.lesrb.callback.Callback;
import per.sunmes.lesrb.callback.Listener;

/** Platform with no handler (the desktop start) and with the host's handler. */
public class PlatformTest {
	/**
	 * Records each call in fields, so no store or ad network is reached; PlayTest also uses it to
	 * answer rewarded ads.
	 */
	public static class Host implements PlatformHandler {
		List<String> events = new ArrayList<>();
		Callback interstitial;
		public Listener<Boolean> rewarded;
		/**
		 * The test sets purchased to change the buy state; rate() sets rated.
		 */
		boolean purchased, rated;
		int adLoads;

		/**
		 * onEvent, openMarketPage and openStore all append to one list, so events keeps their
		 * order.
		 */
		public void onEvent(String id) { events.add(id); }
		public void showInterstitialAd(Callback callback) { interstitial = callback; }
		public boolean hasInterstitialAd() { return true; }
		public boolean isPurchased() { return purchased; }
		public void showAds() { adLoads++; }
		public void setNativeAdListener(Listener<Boolean> listener) { rewarded = listener; }
		public boolean isNativeAdShown() { return false; }
		public void rate() { rated = true; }
		public boolean hasNetwork() { return true; }
		public void openMarketPage(String id) { events.add("market:" + id); }
		public void openStore() { events.add("store"); }
		public boolean hasRated() { return rated; }
	}

	@Test
	public void withoutHandlerNoAdsAndTheGamePlaysOn() {
		GameTestSupport.start();
		final int[] calls = new int[1];
		assertFalse(Platform.isInterstitialReady());
		// With no handler the callback runs at once, exactly once.
		Platform.showAd(() -> calls[0]++);
		assertEquals(1, calls[0]);
		final Boolean[] reward = new Boolean[1];
		// The reward listener is called at once with false.
		Platform.showRewardAd("LoseDialog", r -> reward[0] = r);
		assertFalse(reward[0]);
		assertFalse(Platform.canOfferExtraSteps());
		assertEquals(0, Platform.getBuyState());
		assertTrue(Platform.canShowAd());
		assertFalse(Platform.isRated());
		Platform.markRated();
		assertTrue(Platform.isRated());
		// With no handler these calls only have to not throw.
		Platform.onLevelPassed(1);
		Platform.showMoreGames();
	}

	@Test
	public void withHandlerCallsReachTheHost() {
		GameTestSupport.start();
		Host host = new Host();
		Platform.setHandler(host);
		Callback done = () -> { };
		Platform.showAd(done);
		assertSame(done, host.interstitial);
		Listener<Boolean> reward = r -> { };
		Platform.showRewardAd("LoseDialog", reward);
		assertSame(reward, host.rewarded);
		// showRewardAd also called showAds once; prepareAds and updateAds together add one more,
		// for 2.
		assertEquals(1, host.adLoads);
		assertTrue(Platform.canOfferExtraSteps());
		Platform.prepareAds();
		Platform.updateAds();
		assertEquals(2, host.adLoads);
		Platform.onLevelPassed(3);
		Platform.onRestartLevel(3);
		Platform.showMoreGames();
		Platform.openMarketPage("a.b");
		// Events arrive in call order, with level numbers and the market id added.
		assertEquals("[level_passed_3, level_restarted_3, store, market:a.b]", host.events.toString());
		Platform.rateApp();
		assertTrue(Platform.isRated());
		host.purchased = true;
		// A purchase gives buy state 1 and turns ads off, so no interstitial counts as ready even
		// though Host says it has one.
		assertEquals(1, Platform.getBuyState());
		assertFalse(Platform.canShowAd());
		assertFalse(Platform.isInterstitialReady());
		Platform.setHandler(null);
	}
}
