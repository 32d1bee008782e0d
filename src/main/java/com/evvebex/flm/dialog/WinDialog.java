/*
 * Builds the level-won dialog: a panel with the level number, three stars, an animated gift box
 * offered through an ad, and a start button. onShow sets the level number and fills as many stars
 * as GameHelper.Util.getStars reports for LevelStats.currentLevel. Tapping the gift box asks the
 * platform to show an ad and hands it nextCallback, which passes on to the callback given to
 * setCallback when one is set. The start button only closes the dialog and never runs that
 * callback.
 */
package com.evvebex.flm.dialog;

import android.support.graphics.drawable.GameHelper;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.evvebex.game.data.LevelStats;
import com.evvebex.game.util.LabelFactory;
import com.evvebex.platform.Platform;

import per.sunmes.game.actor.MirrorActor;
import per.sunmes.lesrb.callback.Callback;
import per.sunmes.lesrb.callback.Listener;
import per.sunmes.game.actor.BaseActor;
import per.sunmes.lesrb.input.ClickHandler;
import per.sunmes.lesrb.util.TextureUtil;

public final class WinDialog extends BaseActor {
	private Image[] stars = new Image[3];
	private Label levelLabel;
	Callback callback;

	/**
	 * Reads the callback field when it runs, so a callback set after construction is still used
	 * and a null one is skipped.
	 */
	private Callback nextCallback = new Callback() {
		@Override
		public void call() {
			if (callback != null) {
				callback.call();
			}
		}
	};

	{
		initSize();

		Image diban = TextureUtil.createImage("xpic/diban1.png");
		addActor(diban);
		TextureUtil.setCenterAt(diban, this);

		Image caidai = TextureUtil.createImage("dialog/caidai1.png");
		addActor(caidai);
		TextureUtil.setCenterAt(caidai, this);
		caidai.moveBy(0, 180);

		Image label = TextureUtil.createImage("dialog/level.png");
		addActor(label);
		TextureUtil.centerOn(label, caidai);
		label.moveBy(-85, 25);

		// Level number
		Group g = new Group();
		addActor(g);
		levelLabel = LabelFactory.createDigitLabelA("999");
		levelLabel.setFontScale(0.8f);
		levelLabel.setAlignment(Align.center);
		MirrorActor ml = new MirrorActor(levelLabel);
		ml.setColor(Color.DARK_GRAY);
		ml.getColor().a = 0.5f;
		g.addActor(ml);
		g.addActor(levelLabel);
		ml.setPosition(0, -3);
		g.setPosition(label.getX() + label.getWidth() + 30, label.getY() + 3);
		g.setOrigin(Align.bottomLeft);
		g.setRotation(-5);

		// Stars
		for (int i = 0; i < stars.length; i++) {
			// The stars begin empty; onShow swaps in the filled image for the earned ones.
			Image star = TextureUtil.createImage("dialog/xingxing2.png");
			addActor(star);
			stars[i] = star;
		}
		stars[1].setPosition(diban.getX() + diban.getWidth() / 2, diban.getY() + diban.getHeight() + 15, Align.center);
		stars[0].setPosition(stars[1].getX() - stars[0].getWidth() - 50, stars[1].getY() - 5);
		stars[2].setPosition(stars[1].getX() + stars[1].getWidth() + 50, stars[0].getY());
		stars[0].setOrigin(Align.bottomRight);
		stars[0].setScale(0.9f);
		stars[0].setRotation(15);
		stars[2].setOrigin(Align.bottomLeft);
		stars[2].setScale(0.9f);
		stars[2].setRotation(-15);

		Group lihe = new Group();
		lihe.setSize(300, 215);
		Image box = TextureUtil.createImage("dialog/lihe-hezi.png");
		lihe.addActor(box);
		Image lid = TextureUtil.createImage("dialog/lihe-gaizi.png");
		lihe.addActor(lid);
		lid.setOrigin(Align.bottom);
		box.setOrigin(Align.bottom);
		// The lid and the box share a bottom origin and the same timing, so they squash and
		// stretch together and then rest for 1.5 seconds in each cycle.
		lid.addAction(Actions.repeat(RepeatAction.FOREVER,
				Actions.sequence(Actions.scaleTo(1.2f, 0.8f, 0.2f), Actions.scaleTo(0.9f, 1.1f, 0.15f),
						Actions.scaleTo(1.1f, 0.9f, 0.1f), Actions.scaleTo(1f, 1f, 0.1f), Actions.delay(1.5f))));
		box.addAction(Actions.repeat(RepeatAction.FOREVER,
				Actions.sequence(Actions.scaleTo(1.2f, 0.8f, 0.2f), Actions.scaleTo(0.9f, 1.1f, 0.15f),
						Actions.scaleTo(1.1f, 0.9f, 0.1f), Actions.scaleTo(1f, 1f, 0.1f), Actions.delay(1.5f))));
		box.setPosition(lihe.getWidth() / 2, 4, Align.bottom);
		// The lid's bottom is aligned with the box's bottom, and both are centered in the 300-wide
		// group.
		lid.setPosition(lihe.getWidth() / 2, box.getY(), Align.bottom);
		Image jia = TextureUtil.createImage("dialog/ads.png");
		lihe.addActor(jia);
		jia.setPosition(0, 0);

		Image hand = TextureUtil.createImage("dialog/shou.png");
		lihe.addActor(hand);
		// The hand's top-left corner starts at the group's center. It moves 60 right and 60 down,
		// then back, one round trip per second.
		hand.setPosition(lihe.getWidth() / 2, lihe.getHeight() / 2, Align.topLeft);
		hand.addAction(Actions.repeat(RepeatAction.FOREVER,
				Actions.sequence(Actions.moveBy(60, -60, 0.5f, Interpolation.sineOut),
						Actions.moveBy(-60, 60, 0.5f, Interpolation.sineOut))));
		lihe.addListener(new ClickHandler(new Listener<Object>() {
			@Override
			public void onEvent(Object data) {
				Platform.showAd(nextCallback);
			}
		}));
		addActor(lihe);
		// The gift box's bottom center sits 260 above the panel's bottom.
		lihe.setPosition(getWidth() / 2, diban.getY() + 260, Align.bottom);

		Image startButton = TextureUtil.createImage("dialog/start.png");
		addActor(startButton);
		startButton.setPosition(getWidth() / 2, diban.getY() + 80, Align.bottom);
		startButton.addListener(new ClickHandler(new Listener<Object>() {
			@Override
			public void onEvent(Object data) {
				close();
			}
		}));
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	@Override
	protected void onShow() {
		levelLabel.setText(String.valueOf(LevelStats.currentLevel));
		// With ns at 1, only the left star is filled; a value of 3 or more fills all three.
		int ns = GameHelper.Util.getStars(LevelStats.currentLevel);
		for (int i = 0; i < stars.length; i++) {
			if (i < ns) {
				stars[i].setDrawable(TextureUtil.getDrawable("dialog/xingxin1.png"));
			} else {
				stars[i].setDrawable(TextureUtil.getDrawable("dialog/xingxing2.png"));
			}
		}
	}

	@Override
	protected void onHide() {
	}
}
