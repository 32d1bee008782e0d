package com.evvebex.game.level;

import static org.junit.Assert.assertTrue;

import com.evvebex.game.GameTestSupport;

import org.junit.Test;

public class LaunchTest {
	@Test
	public void loadsThenShowsStartScreen() {
		GameTestSupport.start();
		assertTrue(GameTestSupport.scene() instanceof StartScreen);
	}
}
