/*
 * Opens a level on a fresh game and checks its board, step label, star row, and an opening panel
 * that keeps input locked while it shows. One test takes the opening panel's gift and then finds a
 * cross bomb on the board; the other works the pause panel through its button, the back key, the
 * music toggle, resume and restart. PlayTest reuses openLevel.
 */
package com.evvebex.game.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.evvebex.flm.dialog.PauseDialog;
import com.evvebex.flm.dialog.WinDialog;
import com.evvebex.g.flm.a.board.BoardProbe;
import com.evvebex.g.flm.a.board.GameBoard;
import com.evvebex.game.GameTestSupport;
import com.evvebex.game.data.LevelStats;
import com.evvebex.game.flm.board.MusicToggle;

import org.junit.Test;

import per.sunmes.lesrb.manager.ScreenManager;
import per.sunmes.lesrb.manager.SoundManager;

/** A level's board, HUD and opening panel; the pause panel. */
public class LevelScreenTest {
	/**
	 * Starts a fresh game first, so every caller gets no save and default settings; the 30 frames
	 * let the screen build before its fields are read.
	 */
	static LevelScreen openLevel(int level) {
		GameTestSupport.start();
		LevelStats.currentLevel = level;
		ScreenManager.changeScreen(new LevelScreen());
		GameTestSupport.frames(30);
		return (LevelScreen) GameTestSupport.scene();
	}

	@Test
	public void boardHudAndGiftFromTheOpeningPanel() {
		LevelScreen level = openLevel(1);
		GameBoard board = level.levelMap;
		// A chain of length 1 is any free tile, so this checks that the board holds at least one.
		assertTrue(board.getWidth() > 0 && BoardProbe.chain(board, 1) != null);
		assertEquals(String.valueOf(LevelStats.levelData.getStep()), level.stepsLabel.getText().toString());
		assertEquals(3, level.stars.length);
		WinDialog opening = level.startPanel;
		assertTrue(opening.isVisible());
		assertTrue(level.inputLocked);

		// The panel hides on the click itself; the 60 frames that follow give the gift time to
		// reach the board.
		GameTestSupport.click(GameTestSupport.image(opening, "dialog/lihe-hezi.png"));
		assertFalse(opening.isVisible());
		GameTestSupport.frames(60);
		assertNotNull(BoardProbe.crossBomb(board));
		assertFalse(level.inputLocked);
		assertNotNull(GameTestSupport.image(level, "dialog/trage.png"));
	}

	@Test
	public void pauseOpensFromButtonAndBackAndResumes() {
		LevelScreen level = openLevel(1);
		GameTestSupport.click(GameTestSupport.image(level.startPanel, "dialog/start.png"));
		assertFalse(level.inputLocked);

		GameTestSupport.click(GameTestSupport.image(level, "dialog/zanting.png"));
		PauseDialog pause = level.pausePanel;
		assertTrue(pause.isVisible());
		assertTrue(level.inputLocked);
		// The 90-frame waits let the pause panel finish opening before its buttons are clicked.
		GameTestSupport.frames(90);
		GameTestSupport.click(GameTestSupport.find(pause, MusicToggle.class));
		assertFalse(SoundManager.isMusicEnabled());
		GameTestSupport.click(GameTestSupport.image(pause, "dialog/jixu.png"));
		assertFalse(pause.isVisible());
		assertFalse(level.inputLocked);

		// With no panel open, back opens the pause panel; with it open, back closes it.
		GameTestSupport.pressBack();
		assertTrue(pause.isVisible());
		GameTestSupport.frames(90);
		GameTestSupport.pressBack();
		assertFalse(pause.isVisible());

		GameTestSupport.pressBack();
		GameTestSupport.frames(90);
		GameTestSupport.click(GameTestSupport.image(pause, "dialog/chongwan.png"));
		assertTrue(GameTestSupport.scene() instanceof LevelScreen);
		// Restart puts a new LevelScreen in place instead of reusing this one.
		assertFalse(GameTestSupport.scene() == level);
	}
}
