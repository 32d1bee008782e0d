// Stand-in for the ad network's interstitial helper: there is no network, so load() makes an ad
// ready at once; show() shows a ready ad, and close() (the user closing it) reports the close
// through AdSettings.onInterstitialClosed().
package com.bellelio.common.ads;

import android.app.Activity;

public class InterstitialAdHelper {
	private final AdSettings settings;
	private boolean loaded;
	private boolean showing;

	public InterstitialAdHelper(Activity activity, AdSettings settings) {
		this.settings = settings;
	}

	public synchronized void load() {
		loaded = true;
	}

	public synchronized boolean isLoaded() {
		return loaded;
	}

	/** Shows the loaded ad (it is used up); does nothing when none is loaded or one is showing. */
	public synchronized void show() {
		if (loaded && !showing) {
			loaded = false;
			showing = true;
		}
	}

	/** Closes the ad on screen and reports it; false when no ad was showing. */
	public boolean close() {
		synchronized (this) {
			if (!showing) {
				return false;
			}
			showing = false;
		}
		if (settings != null) {
			settings.onInterstitialClosed();
		}
		return true;
	}
}
