/*
 * Builds the lost-level dialog once: a backing panel with a level number, three stars, a "you
 * lose" banner, the level's target icons with their counts, retry and home buttons, and icon ad
 * buttons when the platform enables them. The target icons are read from LevelStats.levelData when
 * the dialog is constructed. onShow refreshes the level number and the star images from
 * LevelStats.currentLevel each time the dialog opens, plays the fail music and, when dialog
 * animation is on, pops the two buttons in one after the other. Retry switches to a new
 * LevelScreen and reports the restart to the platform; home switches to the level select screen.
 */
package com.evvebex.flm.dialog;

import android.support.graphics.drawable.GameHelper;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.evvebex.ad.IconAdBtns;
import com.evvebex.game.data.LevelStats;
import com.evvebex.game.data.levels.LevelTarget;
import com.evvebex.game.level.LevelScreen;
import com.evvebex.game.level.LevelSelectScreen;
import com.evvebex.game.util.LabelFactory;
import com.evvebex.platform.Platform;

import per.sunmes.game.actor.DialogActor;
import per.sunmes.game.actor.MirrorActor;
import per.sunmes.lesrb.callback.Listener;
import per.sunmes.lesrb.input.ClickHandler;
import per.sunmes.lesrb.manager.ScreenManager;
import per.sunmes.lesrb.manager.SoundManager;
import per.sunmes.lesrb.util.TextureUtil;

/** Lost level dialog. */
public final class LoseDialog extends DialogActor {
	private Image[] stars = new Image[3];
	private Image retryButton, homeButton;
	private IconAdBtns adButtons;
	private Label levelLabel;

	{
		// The name is set before initSize and is passed to the ad buttons below.
		dialogName = "LoseDialog";
		initSize();

		Image effect = TextureUtil.createImage("xpic/shengli-guang.png");
		addActor(effect);
		effect.setOrigin(Align.center);

		Image diban = TextureUtil.createImage("xpic/diban1.png");
		addActor(diban);
		TextureUtil.setCenterAt(diban, this);

		// Centers the glow 110 below the top edge of the panel, so it has to be placed after the
		// panel.
		effect.setPosition(getWidth() / 2, diban.getY() + diban.getHeight() - 110, Align.center);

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
		// A dark gray, half-transparent MirrorActor of the label is added before the label and
		// moved 3 down, so it draws beneath it.
		MirrorActor ml = new MirrorActor(levelLabel);
		ml.setColor(Color.DARK_GRAY);
		ml.getColor().a = 0.5f;
		g.addActor(ml);
		g.addActor(levelLabel);
		ml.setPosition(0, -3);
		// The number sits 30 to the right of the "level" image and is tilted 5 degrees clockwise
		// about its bottom-left corner.
		g.setPosition(label.getX() + label.getWidth() + 30, label.getY() + 3);
		g.setOrigin(Align.bottomLeft);
		g.setRotation(-5);

		// Stars
		for (int i = 0; i < stars.length; i++) {
			Image star = TextureUtil.createImage("dialog/xingxin1.png");
			addActor(star);
			stars[i] = star;
		}
		// The middle star is centered 15 above the panel's top. The side stars sit 50 further out
		// and 5 lower, scaled to 0.9 and rotated outward about their inner bottom corners.
		stars[1].setPosition(diban.getX() + diban.getWidth() / 2, diban.getY() + diban.getHeight() + 15, Align.center);
		stars[0].setPosition(stars[1].getX() - stars[0].getWidth() - 50, stars[1].getY() - 5);
		stars[2].setPosition(stars[1].getX() + stars[1].getWidth() + 50, stars[0].getY());
		stars[0].setOrigin(Align.bottomRight);
		stars[0].setScale(0.9f);
		stars[0].setRotation(15);
		stars[2].setOrigin(Align.bottomLeft);
		stars[2].setScale(0.9f);
		stars[2].setRotation(-15);

		Image ul = TextureUtil.createImage("dialog/youlose.png");
		addActor(ul);
		ul.setPosition(getWidth() / 2, diban.getY() + 400, Align.bottom);

		// Created now so its width is known when the targets group is centered, but added later so
		// it draws on top.
		Image cha = TextureUtil.createImage("dialog/chahap.png");

		// Target image
		Group tg = new Group();
		tg.setSize(320, 100);
		LevelTarget t = LevelStats.levelData;
		// Each target gets an equal slot of the 320-wide group: with two targets w is 160, and the
		// icons are centered at 80 and 240.
		float w = tg.getWidth() / t.getTarget().size();
		final Image[] images = new Image[t.getTarget().size()];
		for (int k = 0; k < t.getTarget().size(); k++) {
			// Each target entry is read as an array: element 0 picks the icon and element 1 is the
			// count shown beside it.
			Image image = LevelStats.createTargetImage(t.getTarget().get(k)[0]);
			image.setSize(85, 85);
			tg.addActor(image);
			image.setPosition(k * w + w / 2, tg.getHeight() / 2, Align.center);
			images[k] = image;
		}

		for (int k = 0; k < images.length; k++) {
			Label count = LabelFactory.createLabel(String.valueOf(t.getTarget().get(k)[1]));
			count.setAlignment(Align.bottom);
			tg.addActor(count);
			Image st = images[k];
			// The count's bottom center sits 10 in from the icon's right edge and 5 below the
			// icon.
			count.setPosition(st.getX() + st.getWidth() - 10, st.getY() - 5, Align.bottom);
		}
		addActor(tg);
		// Centers the targets group and the mark together, with a gap of 5 between them.
		tg.setPosition(getWidth() / 2 - (tg.getWidth() + cha.getWidth() + 5) / 2, diban.getY() + 260);

		addActor(cha);
		cha.setPosition(tg.getX() + tg.getWidth() + 5, tg.getY() + tg.getHeight() / 2, Align.left);

		// Retry button
		retryButton = TextureUtil.createImage("dialog/chongwan.png");
		addActor(retryButton);
		// The two buttons sit on either side of the center line, with 60 between them.
		retryButton.setPosition(getWidth() / 2 + 30, diban.getY() + 60, Align.bottomLeft);
		homeButton = TextureUtil.createImage("dialog/zhuye.png");
		addActor(homeButton);
		homeButton.setPosition(getWidth() / 2 - 30, retryButton.getY(), Align.bottomRight);
		retryButton.addListener(new ClickHandler(new Listener<Object>() {
			@Override
			public void onEvent(Object data) {
				ScreenManager.changeScreen(new LevelScreen());
				Platform.onRestartLevel(LevelStats.currentLevel);
			}
		}));
		homeButton.addListener(new ClickHandler(new Listener<Object>() {
			@Override
			public void onEvent(Object data) {
				ScreenManager.changeScreen(new LevelSelectScreen());
			}
		}));

		if (Platform.isIconAdEnabled()) {
			adButtons = new IconAdBtns(dialogName);
			adButtons.setLayout(IconAdBtns.IconAdLayout.Horizontal, 156);
			addActor(adButtons);
			adButtons.setPosition(getWidth() / 2, homeButton.getY() - 130, Align.center);
		}
	}

	@Override
	protected void onShow() {
		levelLabel.setText(String.valueOf(LevelStats.currentLevel));
		// Stars below ns use the filled image and the rest the empty one; with ns at 2, stars 0
		// and 1 are filled and star 2 is empty.
		int ns = GameHelper.Util.getStars(LevelStats.currentLevel);
		for (int i = 0; i < stars.length; i++) {
			if (i < ns) {
				stars[i].setDrawable(TextureUtil.getDrawable("dialog/xingxin1.png"));
			} else {
				stars[i].setDrawable(TextureUtil.getDrawable("dialog/xingxing2.png"));
			}
		}

		SoundManager.playMusicOnce("sound/music_fail.mp3");

		if (Platform.isDialogAnimationEnabled()) {
			// The buttons are hidden first so they do not flash at full size. Each sequence scales
			// the button to 0, shows it, waits, then squashes and stretches it back to normal
			// size.
			homeButton.setVisible(false);
			retryButton.setVisible(false);
			homeButton.setOrigin(Align.center);
			homeButton.addAction(Actions.sequence(Actions.scaleTo(0, 0), Actions.visible(true), Actions.delay(0.3f),
					Actions.scaleTo(0.8f, 1.2f, 0.2f), Actions.delay(0.05f), Actions.scaleTo(1.1f, 0.9f, 0.15f),
					Actions.scaleTo(1f, 1f, 0.15f)));
			retryButton.setOrigin(Align.center);
			// The 0.45 second delay, against the home button's 0.3, makes retry appear 0.15
			// seconds later.
			retryButton.addAction(Actions.sequence(Actions.scaleTo(0, 0), Actions.visible(true), Actions.delay(0.45f),
					Actions.scaleTo(0.8f, 1.2f, 0.2f), Actions.delay(0.05f), Actions.scaleTo(1.1f, 0.9f, 0.15f),
					Actions.scaleTo(1f, 1f, 0.15f)));
		}
		if (adButtons != null) {
			// Refreshed on each show; the field stays null when icon ads were off at construction.
			adButtons.refresh();
		}
	}

	@Override
	protected void onHide() {
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

}
