/*
 * Builds the home screen: a background, the logo, a more-games button, a start button that pulses
 * without end, and sound and music toggles, then starts the background music. Tapping the start
 * button replaces this screen with a new LevelSelectScreen.
 */
package com.evvebex.game.level;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.evvebex.game.flm.board.MusicToggle;
import com.evvebex.game.flm.board.SoundToggle;
import com.evvebex.platform.Platform;
import per.sunmes.game.actor.HomeAdActor;
import per.sunmes.lesrb.callback.Listener;
import per.sunmes.lesrb.input.ClickHandler;
import per.sunmes.lesrb.manager.ScreenManager;
import per.sunmes.lesrb.manager.SoundManager;
import per.sunmes.lesrb.util.TextureUtil;

/**
 * Start Screen
 */
public final class StartScreen extends HomeAdActor {
	
	@Override
	public final void setupContent() {
		// Set before calling the base setup, so the value is already in place when that runs.
		adsEnabled = true;
		super.setupContent();
		
		// background
		Image background = TextureUtil.createImage("xpic/beijing.jpg");
		// Added first, so it is drawn behind everything added later.
		addActor(background);
		TextureUtil.fillStage(background);
		
		// logo
		Image logo = TextureUtil.createImage("xpic/logo.png");
		addActor(logo);
		logo.setPosition(getWidth()/2, getHeight()-60, Align.top);
		
		// more button
		Image more = TextureUtil.createImage("dialog/more.png");
		addActor(more);
		more.setPosition(0, getHeight(), Align.topLeft);
		
		more.addListener(new ClickHandler(new Listener() {
			@Override
			public final void onEvent(Object o) {
				Platform.showMoreGames();
			}
		}));
		
		// start button
		Image startButton = TextureUtil.createImage("dialog/kaishi-anniu.png");
		addActor(startButton);
		// A centre origin makes the pulsing scale grow and shrink about the button's middle.
		startButton.setOrigin(Align.center);
		// The button grows to 1.2 and back forever, one second each way.
		startButton.addAction(Actions.repeat(RepeatAction.FOREVER,
				Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 1f, Interpolation.smooth),
						Actions.scaleTo(1.f, 1.f, 1f, Interpolation.smooth))));
		// Centres the button on this screen.
		TextureUtil.setCenterAt(startButton, this);
		
		// sound n music
		SoundToggle soundToggle = new SoundToggle();
		addActor(soundToggle);
		soundToggle.setPosition(getWidth()-25, getHeight()-20, Align.topRight);
		
		MusicToggle musicToggle = new MusicToggle();
		addActor(musicToggle);
		// Its bottom-right corner sits 25 pixels left of the sound toggle's bottom-left corner, so
		// the two share a bottom edge.
		musicToggle.setPosition(soundToggle.getX()-25, soundToggle.getY(), Align.bottomRight);
		
		// click listener
		startButton.addListener(new ClickHandler(new Listener() {
			@Override
			public final void onEvent(Object o) {
				ScreenManager.changeScreen(new LevelSelectScreen());
			}
		}));
		
		// sound
		SoundManager.playMusic("sound/gamebg.mp3");
	}
}
