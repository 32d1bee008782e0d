/*
 * Plays real moves on a fresh game through the stage. play opens a level, dismisses the opening
 * panel and waits until the board takes input, and playChain drags the first three-tile chain
 * BoardProbe finds. The tests check a normal move, a forced win that passes through the rate
 * panel, and losing with and without a platform host that offers five extra steps for a rewarded
 * ad.
 */
package com.evvebex.game.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.graphics.drawable.GameHelper;

import com.evvebex.flm.dialog.LoseDialog;
import com.evvebex.flm.dialog.RateDialog;
import com.evvebex.g.flm.a.board.BoardProbe;
import com.evvebex.g.flm.a.board.GameBoard;
import com.evvebex.game.GameTestSupport;
import com.evvebex.game.data.LevelStats;
import com.evvebex.platform.PlatformTest;
import com.evvebex.platform.Platform;

import org.junit.Test;

/** A chain is played, a level is won, a level is lost or saved by the +5 offer. */
public class PlayTest {
	static LevelScreen play(int level) {
		LevelScreen screen = LevelScreenTest.openLevel(level);
		GameTestSupport.click(GameTestSupport.image(screen.startPanel, "dialog/start.png"));
		// Allows up to 600 frames for the board to reach its waiting round.
		assertTrue(GameTestSupport.until(() -> BoardProbe.waitsForPlayer(screen.levelMap), 600));
		// the goals banner dims the board for its first two seconds
		GameTestSupport.frames(140);
		return screen;
	}

	static void playChain(LevelScreen screen) {
		BoardProbe.drag(BoardProbe.chain(screen.levelMap, 3));
	}

	@Test
	public void chainClearsScoresAndTheBoardRefills() {
		LevelScreen screen = play(1);
		int steps = LevelStats.gameData.getSteps();
		playChain(screen);
		assertEquals(steps - 1, LevelStats.gameData.getSteps());
		GameBoard board = screen.levelMap;
		assertTrue(GameTestSupport.until(() -> BoardProbe.waitsForPlayer(board), 1200));
		assertTrue(LevelStats.score > 0);
		assertTrue(BoardProbe.chain(board, 3) != null);
	}

	@Test
	public void winTurnsStepsIntoBombsSavesStarsThenRatePanelThenWinPanel() {
		LevelScreen screen = play(4);
		for (int[] goal : LevelStats.levelData.getTarget()) {
			// Each goal is a pair of a 1-based kind and a count; writing the count into
			// targetCounts marks the goal met, so the next chain wins. For example, goal {2, 30}
			// sets targetCounts[1] to 30.
			LevelStats.targetCounts[goal[0] - 1] = goal[1];
		}
		playChain(screen);
		// The high frame limit covers the win sequence, which spends the remaining steps and so
		// leaves 0.
		assertTrue(GameTestSupport.until(() -> GameTestSupport.find(screen, RateDialog.class).isVisible(), 3000));
		assertEquals(0, LevelStats.gameData.getSteps());
		assertTrue(GameHelper.Util.getStars(4) >= 1);
		assertFalse(screen.winPanel.isVisible());

		GameTestSupport.frames(1);
		// Back on the rate panel marks the game rated and moves on to the win panel.
		GameTestSupport.pressBack();
		assertTrue(Platform.isRated());
		assertTrue(screen.winPanel.isVisible());
		GameTestSupport.frames(90);
		GameTestSupport.click(GameTestSupport.image(screen.winPanel, "dialog/xiayiguan.png"));
		// The next-level button moves from level 4 to 5.
		assertEquals(5, LevelStats.currentLevel);
	}

	@Test
	public void outOfStepsLosesWithoutOfferAndOfferAddsFiveSteps() {
		LevelScreen screen = play(1);
		// One step left, so the chain spends the last one.
		LevelStats.gameData.setSteps(1);
		playChain(screen);
		assertTrue(GameTestSupport.until(() -> GameTestSupport.find(screen, LoseDialog.class).isVisible(), 1200));
		// With no handler, Platform.canOfferExtraSteps is false, as PlatformTest checks, so no
		// offer appears.
		assertFalse(screen.extraStepsPanel.isVisible());

		LevelScreen offered = play(1);
		// Host keeps the listener passed to setNativeAdListener, so the test can report the ad's
		// result itself.
		PlatformTest.Host host = new PlatformTest.Host();
		Platform.setHandler(host);
		LevelStats.gameData.setSteps(1);
		playChain(offered);
		assertTrue(GameTestSupport.until(() -> offered.extraStepsPanel.isVisible(), 1200));
		GameTestSupport.click(GameTestSupport.image(offered.extraStepsPanel, "dialog/free-anniu.png"));
		// Success gives five steps: the chain used the last one, leaving 0, and the reward brings
		// it to 5.
		host.rewarded.onEvent(true);
		assertEquals(5, LevelStats.gameData.getSteps());
		assertFalse(offered.extraStepsPanel.isVisible());
		assertFalse(GameTestSupport.find(offered, LoseDialog.class).isVisible());

		// A rewarded ad that fails lets the countdown run on to the lose panel.
		LevelStats.gameData.setSteps(1);
		playChain(offered);
		assertTrue(GameTestSupport.until(() -> offered.extraStepsPanel.isVisible(), 1200));
		GameTestSupport.click(GameTestSupport.image(offered.extraStepsPanel, "dialog/free-anniu.png"));
		host.rewarded.onEvent(false);
		assertTrue(GameTestSupport.until(() -> GameTestSupport.find(offered, LoseDialog.class).isVisible(), 600));
		// Clears the host so later tests start without it.
		Platform.setHandler(null);
	}
}
