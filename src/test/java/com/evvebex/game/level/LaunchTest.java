/*
 * Checks a second launch after a fresh start. The loading screen's logo starts fully transparent
 * and is past 0.3 alpha within 15 frames, by which time the level targets and the ad config are
 * loaded. After 200 more frames the start screen shows and the main font asset is loaded.
 */
package com.evvebex.game.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.evvebex.game.GameTestSupport;
import com.evvebex.game.data.levels.LevelTarget;
import com.evvebex.oldad.AdConfig;

import org.junit.Test;

import per.sunmes.lesrb.manager.DataManager;
import per.sunmes.lesrb.manager.ResourceManager;

/** The logo fades in over the loading bar, assets load, then the start screen shows. */
public class LaunchTest {
	@Test
	public void logoFadesInWhileLoadingThenStartScreenShows() {
		GameTestSupport.start();
		// launch keeps the files that start wrote and runs no frames, so the loading screen is
		// still showing.
		GameTestSupport.launch();
		assertTrue(GameTestSupport.scene() instanceof LoadingScreen);
		float before = GameTestSupport.image(GameTestSupport.scene(), "logo.png").getColor().a;
		GameTestSupport.frames(15);
		assertEquals(0, before, 0);
		assertTrue(GameTestSupport.image(GameTestSupport.scene(), "logo.png").getColor().a > 0.3f);
		assertTrue(DataManager.getAll(LevelTarget.class).size() >= 13);
		assertTrue(AdConfig.initialized);

		GameTestSupport.frames(200);
		assertTrue(GameTestSupport.scene() instanceof StartScreen);
		assertTrue(ResourceManager.getAssetManager().isLoaded("fnt/tongyong.fnt", BitmapFont.class));
	}
}
