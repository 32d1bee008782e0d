package com.evvebex.game.flm;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Starts the game in a desktop window, as Android's GL surface does on a phone.
 */
public final class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Match Line");
		// A 405x720 window, the 9:16 portrait shape of a phone.
		config.setWindowedMode(405, 720);
		new Lwjgl3Application(new MainGame(), config);
	}
}
