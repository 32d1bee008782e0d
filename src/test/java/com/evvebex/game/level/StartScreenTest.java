/*
 * Checks the start screen on a fresh game and after a relaunch. Toggling music and sound changes
 * both the sound manager and the saved settings, and the start button opens level select. Once
 * level 1 is passed and saved, a relaunch shows the home ad; the first back closes it, and the
 * next back exits the app.
 */
package com.evvebex.game.level;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;

import android.support.graphics.drawable.GameHelper;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.evvebex.ad.FullAdActor;
import com.evvebex.game.GameTestSupport;
import com.evvebex.game.flm.board.MusicToggle;
import com.evvebex.game.flm.board.SoundToggle;

import org.junit.Test;

import per.sunmes.lesrb.manager.SoundManager;

/** The start screen's toggles, start button, home ad and back key. */
public class StartScreenTest {
	@Test
	public void togglesAreSavedAndStartOpensLevelSelect() {
		GameTestSupport.start();
		StartScreen start = (StartScreen) GameTestSupport.scene();
		// On a fresh game no level has been passed, so no home ad is built.
		assertNull(GameTestSupport.find(start, FullAdActor.class));
		assertTrue(SoundManager.getMusicName().endsWith("gamebg.mp3"));

		// One click each turns both off, which shows both start on in a fresh game.
		GameTestSupport.click(GameTestSupport.find(start, MusicToggle.class));
		GameTestSupport.click(GameTestSupport.find(start, SoundToggle.class));
		assertFalse(SoundManager.isMusicEnabled());
		assertFalse(SoundManager.isSoundEnabled());
		// The settings object is checked as well, so the choices reach what gets saved.
		assertFalse(GameHelper.Util.getSettings().music || GameHelper.Util.getSettings().sound);

		GameTestSupport.click(GameTestSupport.image(start, "dialog/kaishi-anniu.png"));
		assertTrue(GameTestSupport.scene() instanceof LevelSelectScreen);
	}

	@Test
	public void homeAdShowsOncePassedAndBackLeaves() {
		GameTestSupport.start();
		GameHelper.Util.recordStars(1, 2);
		GameHelper.Util.save();
		GameTestSupport.launch();
		GameTestSupport.frames(200);
		assertTrue(GameTestSupport.find(GameTestSupport.scene(), FullAdActor.class).isVisible());

		// The first back closes only the home ad; the second, with nothing open, leaves the app.
		GameTestSupport.pressBack();
		assertFalse(GameTestSupport.find(GameTestSupport.scene(), FullAdActor.class).isVisible());
		Application app = Gdx.app;
		// A spy lets exit be verified; the finally block puts the real app back even if the verify
		// fails.
		Gdx.app = spy(app);
		try {
			GameTestSupport.pressBack();
			verify(Gdx.app).exit();
		} finally {
			Gdx.app = app;
		}
	}
}
