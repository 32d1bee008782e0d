// Stand-in for the ad network's full-screen ad helper: there is no network and no own full ad in
// the settings, so it only keeps the ad's state: load() makes an ad ready at once, show() puts a
// loaded ad on screen (or as soon as one is loaded), hide() takes it down, which uses it up.
package com.bellelio.common.ads;

import android.app.Activity;
import android.widget.RelativeLayout;

public class FullAdHelper {
	private boolean loaded;
	private boolean wanted;
	private boolean showing;

	public FullAdHelper(Activity activity, RelativeLayout layout, AdSettings settings) {
	}

	public synchronized void load() {
		loaded = true;
		showing = wanted;
	}

	public synchronized boolean isLoaded() {
		return loaded;
	}

	public synchronized void show() {
		wanted = true;
		showing = loaded;
	}

	public synchronized void hide() {
		wanted = false;
		if (showing) {
			showing = false;
			loaded = false;
		}
	}
}
