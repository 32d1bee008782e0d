/*
 * Shows an out-of-moves offer with a spinning ring and a seconds counter, and closes itself when
 * the countdown reaches zero. onShow resets the remaining time to five seconds and unpauses the
 * countdown. act then subtracts frame time and closes the dialog at the end, while an action on
 * the label rewrites the digit and plays a warning sound each time the rounded-up second changes.
 * Tapping the free button pauses the countdown and asks the platform for a rewarded ad; a true
 * result runs the callback given to setCallback, and anything else resumes the countdown.
 */
package com.evvebex.flm.dialog;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.evvebex.game.util.LabelFactory;
import com.evvebex.platform.Platform;

import per.sunmes.lesrb.callback.Callback;
import per.sunmes.lesrb.callback.Listener;
import per.sunmes.game.actor.BaseActor;
import per.sunmes.lesrb.input.ClickHandler;
import per.sunmes.lesrb.manager.SoundManager;
import per.sunmes.lesrb.util.TextureUtil;

/** Out-of-moves dialog that closes itself when its countdown runs out. */
public final class CountdownDialog extends BaseActor {
	Label countLabel;
	private Image freeButton;
	/**
	 * Seconds loaded into remaining on each show.
	 */
	private float countdownStart = 5;

	/**
	 * Seconds left; stays 0 until the first show, so the label action sees no change before then.
	 */
	float remaining;

	/**
	 * Starts true so nothing counts down before onShow; onHide sets it again so a hidden dialog
	 * stops counting.
	 */
	boolean paused = true;
	Callback callback;

	private Listener<Boolean> listener = new Listener<Boolean>() {
		@Override
		public void onEvent(Boolean data) {
			// Only a true result runs the callback; false or null resumes the countdown, which
			// then closes the dialog.
			if (data != null && data == true) {
				if (callback != null) {
					// On success paused stays true, so the dialog stays open with the countdown
					// stopped.
					callback.call();
				}
			} else {
				paused = false;
			}
		}
	};

	{
		initSize();

		{
			Image diban = TextureUtil.createImage("xpic/diban1.png");
			addActor(diban);
			TextureUtil.setCenterAt(diban, this);

			Image caidai = TextureUtil.createImage("dialog/caidai1.png");
			addActor(caidai);
			TextureUtil.setCenterAt(caidai, this);
			caidai.moveBy(0, 180);

			Image title = TextureUtil.createImage("dialog/out-of-moves.png");
			addActor(title);
			TextureUtil.centerOn(title, caidai);
			title.moveBy(0, 25);

			Image desc = TextureUtil.createImage("dialog/jiawubu-miaoshu.png");
			addActor(desc);
			TextureUtil.centerOn(desc, diban);
			desc.setY(caidai.getY() - desc.getHeight());

			Image moves = TextureUtil.createImage("dialog/moves+5.png");
			addActor(moves);
			moves.setPosition(getWidth() / 2, desc.getY() - 10, Align.top);

			freeButton = TextureUtil.createImage("dialog/free-anniu.png");
			addActor(freeButton);
			freeButton.setPosition(getWidth() / 2, diban.getY() + 75, Align.bottom);

			Image circle = TextureUtil.createImage("dialog/daojishi-quan.png");
			addActor(circle);
			circle.setPosition(getWidth() / 2, diban.getY() + diban.getHeight(), Align.bottom);
			circle.setOrigin(Align.center);
			// Spins the ring one full turn per second, forever, around its center.
			circle.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.rotateBy(360, 1)));

			countLabel = LabelFactory.createDigitLabelA("5");
			addActor(countLabel);
			countLabel.setAlignment(Align.center);
			TextureUtil.centerOn(countLabel, circle);
			countLabel.addAction(new Action() {
				// Starts at 0 so that the first act after a show, with remaining at 5, sees a
				// change and writes "5".
				int lastSecond = 0;

				@Override
				public boolean act(float delta) {
					// Rounding up keeps the digit at 5 through the first second: 4.3 left shows 5,
					// and 0.2 left shows 1.
					int sec = (int) Math.ceil(remaining);
					if (lastSecond != sec) {
						countLabel.setText(String.valueOf(lastSecond = sec));
						SoundManager.playSound("sound/sound_warning.mp3");
					}
					// Returning false keeps the action attached for the whole life of the dialog.
					return false;
				}
			});
		}

		freeButton.addListener(new ClickHandler(new Listener<Object>() {
			@Override
			public void onEvent(Object data) {
				// Pausing first stops the countdown closing the dialog while the rewarded ad is
				// showing; a failed ad resumes it.
				paused = true;
				Platform.showRewardAd("LoseDialog", listener);
			}
		}));
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (!paused) {
			remaining -= delta;
			// The check runs after delta has been subtracted, so the dialog closes once less than
			// one more frame remains: with 0.02 left and a 0.016 frame, 0.004 is left, which is at
			// most 0.016, so remaining goes to 0 and close runs.
			if (remaining <= delta) {
				remaining = 0;
				close();
			}
		}
	}
	
	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	@Override
	protected void onShow() {
		remaining = countdownStart;
		paused = false;
	}

	@Override
	protected void onHide() {
		paused = true;
	}

}
