/*
 * Builds the in-game pause panel: a centred background with a ribbon title, music and sound
 * toggles, and retry, home and resume buttons, plus an optional row of icon ad buttons. The
 * constructor lays everything out once, relative to the background panel. onShow replays a
 * staggered pop-in of the buttons and refreshes the ads each time the dialog appears. Retry and
 * home leave by switching screens, while resume only closes the dialog.
 */
package com.evvebex.flm.dialog;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.evvebex.ad.IconAdBtns;
import com.evvebex.game.flm.board.MusicToggle;
import com.evvebex.game.flm.board.SoundToggle;
import com.evvebex.game.data.LevelStats;
import com.evvebex.game.level.LevelScreen;
import com.evvebex.game.level.LevelSelectScreen;
import com.evvebex.platform.Platform;
import per.sunmes.game.actor.DialogActor;
import per.sunmes.lesrb.callback.Listener;
import per.sunmes.lesrb.input.ClickHandler;
import per.sunmes.lesrb.manager.ScreenManager;
import per.sunmes.lesrb.util.TextureUtil;

public final class PauseDialog extends DialogActor {
	private Image retryButton;
	private Image homeButton;
	private Image resumeButton;
	/**
	 * Stays null when icon ads are disabled at construction, which is why onShow checks it before
	 * refreshing.
	 */
	private IconAdBtns adButtons;

	public PauseDialog() {
		dialogName = "PauseDialog";
		initSize();

		// background
		Image background = TextureUtil.createImage("xpic/diban2.png");
		addActor(background);
		TextureUtil.setCenterAt(background, this);

		// ribbon
		Image caidai = TextureUtil.createImage("dialog/caidai1.png");
		addActor(caidai);
		TextureUtil.setCenterAt(caidai, this);
		caidai.moveBy(0, 120);
		// paused
		Image paused = TextureUtil.createImage("dialog/paused.png");
		addActor(paused);
		TextureUtil.centerOn(paused, caidai);
		paused.moveBy(0, 25);

		// toggles
		MusicToggle musicToggle = new MusicToggle();
		addActor(musicToggle);
		SoundToggle soundToggle = new SoundToggle();
		addActor(soundToggle);
		// The music toggle's right edge sits 35 left of centre and the sound toggle's left edge 35
		// right of it, leaving a 70-unit gap centred on the dialog at one shared y.
		musicToggle.setPosition(getWidth() / 2 - 35, background.getY() + 300, Align.right);
		soundToggle.setPosition(getWidth() / 2 + 35, musicToggle.getY());

		// buttons
		retryButton = TextureUtil.createImage("dialog/chongwan.png");
		addActor(retryButton);
		retryButton.setPosition(getWidth() / 2, background.getY() + 130, Align.center);
		homeButton = TextureUtil.createImage("dialog/zhuye.png");
		addActor(homeButton);
		// Home's bottom-right corner is 30 left of retry's left edge, and resume starts 30 past
		// retry's right edge, so the row is symmetric around the centred retry button.
		homeButton.setPosition(retryButton.getX() -30, retryButton.getY(), Align.bottomRight);
		resumeButton = TextureUtil.createImage("dialog/jixu.png");
		addActor(resumeButton);
		resumeButton.setPosition(retryButton.getX() + retryButton.getWidth() + 30, retryButton.getY());

		// listeners
		retryButton.addListener(new ClickHandler(new Listener() {
			@Override
			public void onEvent(Object o) {
				// Switches to a fresh level screen first, then reports a restart of the current
				// level to the platform.
				ScreenManager.changeScreen(new LevelScreen());
				Platform.onRestartLevel(LevelStats.currentLevel);
			}
		}));
		resumeButton.addListener(new ClickHandler(new Listener() {
			@Override
			public void onEvent(Object o) {
				close();
			}
		}));
		homeButton.addListener(new ClickHandler(new Listener() {
			@Override
			public void onEvent(Object o) {
				ScreenManager.changeScreen(new LevelSelectScreen());
			}
		}));

		if (Platform.isIconAdEnabled()) {
			adButtons = new IconAdBtns(dialogName);
			adButtons.setLayout(IconAdBtns.IconAdLayout.Horizontal, 156);
			addActor(adButtons);
			adButtons.setPosition(getWidth() / 2, homeButton.getY() -130, Align.center);
		}
	}

	@Override
	protected void onShow() {
		if (Platform.isDialogAnimationEnabled()) {
			// The buttons are hidden and the dialog's enabled flag is cleared before the animation
			// chains below start.
			homeButton.setVisible(false);
			retryButton.setVisible(false);
			resumeButton.setVisible(false);
			enabled = false;

			homeButton.setOrigin(Align.center);
			// Each button is scaled to zero before it is made visible, so it appears at zero size,
			// then after its delay it squashes, overshoots and settles over 0.55 seconds. Delays
			// of 0.3, 0.45 and 0.6 make home, retry and resume pop in left to right, with resume
			// finishing at 1.15 seconds.
			homeButton.addAction(Actions.sequence(
					Actions.scaleTo(0, 0),
					Actions.visible(true),
					Actions.delay(0.3f),
					Actions.scaleTo(0.8f, 1.2f, 0.2f),
					Actions.delay(0.05f),
					Actions.scaleTo(1.1f, 0.9f, 0.15f),
					Actions.scaleTo(1f, 1f, 0.15f)
					));
			retryButton.setOrigin(Align.center);
			retryButton.addAction(Actions.sequence(
					Actions.scaleTo(0, 0),
					Actions.visible(true),
					Actions.delay(0.45f),
					Actions.scaleTo(0.8f, 1.2f, 0.2f),
					Actions.delay(0.05f),
					Actions.scaleTo(1.1f, 0.9f, 0.15f),
					Actions.scaleTo(1f, 1f, 0.15f)
					));
			resumeButton.setOrigin(Align.center);
			// Only resume's chain ends with the dismiss action, so that action runs after the last
			// button has settled.
			resumeButton.addAction(Actions.sequence(
					Actions.scaleTo(0, 0),
					Actions.visible(true),
					Actions.delay(0.6f),
					Actions.scaleTo(0.8f, 1.2f, 0.2f),
					Actions.delay(0.05f),
					Actions.scaleTo(1.1f, 0.9f, 0.15f),
					Actions.scaleTo(1f, 1f, 0.15f),
					createDismissAction()
					));
		}

		if (adButtons != null) {
			adButtons.refresh();
		}
	}

	@Override
	protected void onHide() {

	}
}
