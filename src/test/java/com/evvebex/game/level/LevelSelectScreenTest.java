/*
 * Checks the level select screen on a fresh game with level 1 passed: it counts unlocked and
 * locked level buttons and the page dots, flips pages by swipe and by dot, goes back to the start
 * screen, and enters level 2 through the start button.
 */
package com.evvebex.game.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.graphics.drawable.GameHelper;

import com.evvebex.game.GameTestSupport;
import com.evvebex.game.data.LevelStats;

import org.junit.Test;

import per.sunmes.lesrb.manager.ScreenManager;

/** Pages of levels, locks, page flips, level choice and the way back. */
public class LevelSelectScreenTest {
	@Test
	public void passedLevelsUnlockTheNextAndPagesFlip() {
		GameTestSupport.start();
		// One passed level leaves levels 1 and 2 open, which the count of two unlocked buttons
		// below checks.
		GameHelper.Util.recordStars(1, 1);
		ScreenManager.changeScreen(new LevelSelectScreen());
		LevelSelectScreen select = (LevelSelectScreen) GameTestSupport.scene();
		int levels = GameTestSupport.images(select, "dialog/guanka-anniu.png").size();
		assertEquals(2, levels);
		assertTrue(GameTestSupport.images(select, "dialog/guanka-weijiesuo.png").size() >= 11);
		// Two page dots in total, whichever of the two images each one shows.
		assertEquals(2, GameTestSupport.images(select, "dialog/fanyeqiu1.png").size()
				+ GameTestSupport.images(select, "dialog/fanyeqiu2.png").size());

		// A leftward swipe across the 720-wide screen, from x 600 to x 200 at mid height, moves to
		// page 1.
		GameTestSupport.stage().touchDown(600, 640, 0, 0);
		GameTestSupport.stage().touchDragged(200, 640, 0);
		GameTestSupport.stage().touchUp(200, 640, 0, 0);
		GameTestSupport.frames(1);
		assertEquals(1, select.currentPage);
		GameTestSupport.click(GameTestSupport.images(select, "dialog/fanyeqiu1.png").get(0));
		assertEquals(0, select.currentPage);

		GameTestSupport.pressBack();
		assertTrue(GameTestSupport.scene() instanceof StartScreen);
		// The start button leads back to level select, where the second unlocked button is level
		// 2.
		GameTestSupport.click(GameTestSupport.image(GameTestSupport.scene(), "dialog/kaishi-anniu.png"));
		GameTestSupport.click(GameTestSupport.images(GameTestSupport.scene(), "dialog/guanka-anniu.png").get(1));
		assertTrue(GameTestSupport.scene() instanceof LevelScreen);
		assertEquals(2, LevelStats.currentLevel);
	}
}
