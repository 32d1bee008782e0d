/*
 * Builds the level-complete panel and fills it with the result each time it is shown. The
 * constructor lays out a rotating light, the ribbon with the level number, three stars, the
 * level's target icons with their counts, a score plate, and retry, home and next buttons, all
 * placed relative to the background. Targets are read from LevelStats.levelData only once, during
 * construction. onShow rewrites the level number, score and star images, plays the success music
 * and replays the staggered button animation. Retry and next open a new level screen, and home
 * opens level selection.
 */
package com.evvebex.flm.dialog;

import android.support.graphics.drawable.GameHelper;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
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
import per.sunmes.lesrb.manager.DataManager;
import per.sunmes.lesrb.manager.ScreenManager;
import per.sunmes.lesrb.manager.SoundManager;
import per.sunmes.lesrb.util.TextureUtil;

public final class WinDialog2 extends DialogActor {
	private Label levelLabel;
	private Label scoreLabel;
	/**
	 * Exactly three slots; onShow gives the first getStars(level) of them one image and the rest
	 * another.
	 */
	private Image[] stars = new Image[3];
	private Image retryButton;
	private Image nextButton;
	private Image homeButton;
	/**
	 * Null unless icon ads were enabled at construction.
	 */
	private IconAdBtns adButtons;

	public WinDialog2() {
		dialogName = "WinDialog";

		initSize();

		// rotating light
		Image dia = TextureUtil.createImage("xpic/shengli-guang.png");
		addActor(dia);
		dia.setOrigin(Align.center);
		// The light rotates forever, one full turn every 3 seconds.
		dia.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.rotateBy(-360, 3)));

		// background
		Image background = TextureUtil.createImage("xpic/diban1.png");
		addActor(background);
		TextureUtil.setCenterAt(background, this);

		// The light can only be positioned once the background is placed, since it is centred 110
		// below the background's top edge.
		dia.setPosition(getWidth() / 2, background.getY() + background.getHeight() -110, Align.center);

		// ribbon
		Image caidai = TextureUtil.createImage("dialog/caidai1.png");
		addActor(caidai);
		TextureUtil.setCenterAt(caidai, this);
		caidai.moveBy(0, 180);

		// level
		Image levelImage = TextureUtil.createImage("dialog/level.png");
		addActor(levelImage);
		TextureUtil.centerOn(levelImage, caidai);
		levelImage.moveBy(-85, 25);

		{
			Group levelGroup = new Group();
			addActor(levelGroup);
			levelLabel = LabelFactory.createDigitLabelA("999");
			levelLabel.setFontScale(0.8f);
			levelLabel.setAlignment(Align.center);
			// The shadow is added before the label so it draws beneath it, shifted 3 units lower,
			// in dark grey at half alpha.
			MirrorActor levelLabelShadow = new MirrorActor(levelLabel);
			levelLabelShadow.setColor(Color.DARK_GRAY);
			levelLabelShadow.getColor().a = 0.5f;
			levelGroup.addActor(levelLabelShadow);
			levelGroup.addActor(levelLabel);
			levelLabelShadow.setPosition(0, -3);
			levelGroup.setPosition(levelImage.getX() + levelImage.getWidth() + 30, levelImage.getY() + 3);
			levelGroup.setOrigin(Align.bottomLeft);
			// The whole group starts 30 right of the level image and tilts 5 degrees clockwise
			// about its bottom-left corner.
			levelGroup.setRotation(-5);
		}

		// stars
		for (int i = 0; i < stars.length; i++) {
			Image star = TextureUtil.createImage("dialog/xingxin1.png");
			addActor(star);
			stars[i] = star;
		}
		// The middle star is centred 15 above the background's top. The outer stars sit 50 away
		// from it on each side, the left one 5 lower, and the right one copies the left's y.
		stars[1].setPosition(background.getX() + background.getWidth() / 2, background.getY() + background.getHeight() + 15, Align.center);
		stars[0].setPosition(stars[1].getX() - stars[0].getWidth() - 50, stars[1].getY() - 5);
		stars[2].setPosition(stars[1].getX() + stars[1].getWidth() + 50, stars[0].getY());
		// The outer stars are shrunk to 0.9 and tilted outward, each about its bottom corner
		// nearest the middle star.
		stars[0].setOrigin(Align.bottomRight);
		stars[0].setScale(0.9f);
		stars[0].setRotation(15);
		stars[2].setOrigin(Align.bottomLeft);
		stars[2].setScale(0.9f);
		stars[2].setRotation(-15);

		// title
		Image titleImage = TextureUtil.createImage("dialog/youwin.png");
		addActor(titleImage);
		titleImage.setPosition(getWidth() / 2, background.getY() + 430, Align.bottom);

		// level targets
		Image matches = TextureUtil.createImage("dialog/duihap.png");
		Group linesGroup = new Group();
		linesGroup.setSize(320, 100);
		{
			LevelTarget levelData = LevelStats.levelData;
			float groupWidth = linesGroup.getWidth();
			// Each target gets an equal slot of the 320-wide group and is centred in it; with two
			// targets, each slot is 160 wide and the centres land at 80 and 240. With no targets,
			// the float division gives infinity, but neither loop runs.
			float imageWidth = groupWidth / levelData.getTarget().size();

			Image[] images = new Image[levelData.getTarget().size()];
			for (int i = 0; i < levelData.getTarget().size(); i++) {
				// The first element of each target entry selects the icon, which is resized to 85
				// by 85.
				Image image = LevelStats.createTargetImage(levelData.getTarget().get(i)[0]);
				image.setSize(85, 85);
				linesGroup.addActor(image);
				image.setPosition(i * imageWidth + imageWidth / 2, linesGroup.getHeight() / 2, Align.center);
				images[i] = image;
			}
			for (int i = 0; i < images.length; i++) {
				// The second element is shown as a count whose bottom-centre sits 10 in from the
				// icon's right edge and 5 below its bottom.
				Label label = LabelFactory.createLabel(String.valueOf(levelData.getTarget().get(i)[1]));
				label.setAlignment(Align.bottom);
				linesGroup.addActor(label);
				Image image = images[i];
				label.setPosition(image.getX() + image.getWidth() - 10, image.getY() - 5, Align.bottom);
			}
		}
		addActor(linesGroup);
		// Centres horizontally the row made of the 320-wide group, a 5-unit gap and the matches
		// image.
		linesGroup.setPosition(getWidth() / 2 - (linesGroup.getWidth() + matches.getWidth() + 5) / 2,
				background.getY() + 320);
		addActor(matches);
		// The matches image starts 5 right of the group and is vertically centred on it.
		matches.setPosition(linesGroup.getX() + linesGroup.getWidth() + 5, linesGroup.getY() + linesGroup.getHeight()/ 2,
				Align.left);

		// score background
		Image scoreBackground = TextureUtil.createImage("dialog/shuju-di.png");
		addActor(scoreBackground);
		scoreBackground.setPosition(getWidth() / 2, background.getY() + 210, Align.bottom);

		scoreLabel = LabelFactory.createLabel("SCORE: 99999");
		addActor(scoreLabel);
		TextureUtil.centerOn(scoreLabel, scoreBackground);

		// buttons
		retryButton = TextureUtil.createImage("dialog/chongwan.png");
		addActor(retryButton);
		retryButton.setPosition(getWidth() / 2, background.getY() + 40, Align.bottom);
		homeButton = TextureUtil.createImage("dialog/zhuye.png");
		addActor(homeButton);
		// Home and next are raised 30 above retry's bottom and sit 30 outside its left and right
		// edges.
		homeButton.setPosition(retryButton.getX() - 30, retryButton.getY() + 30, Align.bottomRight);
		nextButton = TextureUtil.createImage("dialog/xiayiguan.png");
		addActor(nextButton);
		nextButton.setPosition(retryButton.getX() + retryButton.getWidth() + 30, homeButton.getY());

		// listeners
		retryButton.addListener(new ClickHandler(new Listener() {
			@Override
			public void onEvent(Object o) {
				ScreenManager.changeScreen(new LevelScreen());
				Platform.onRestartLevel(LevelStats.currentLevel);
			}
		}));
		homeButton.addListener(new ClickHandler(new Listener() {
			@Override
			public void onEvent(Object o) {
				ScreenManager.changeScreen(new LevelSelectScreen());
			}
		}));
		nextButton.addListener(new ClickHandler(new Listener() {
			@Override
			public void onEvent(Object o) {
				// advance to the next level, staying on the last one
				if (++LevelStats.currentLevel > DataManager.getAll(LevelTarget.class).size()) {
					LevelStats.currentLevel = DataManager.getAll(LevelTarget.class).size();
				}
				ScreenManager.changeScreen(new LevelScreen());
			}
		}));

		if (Platform.isIconAdEnabled()) {
			adButtons = new IconAdBtns(dialogName);
			adButtons.setLayout(IconAdBtns.IconAdLayout.Horizontal, 156);
			addActor(adButtons);
			adButtons.setPosition(getWidth() / 2, homeButton.getY() - 130, Align.center);
		}
	}

	/**
	 * Back presses return false here without closing the dialog.
	 */
	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	protected void onShow() {
		levelLabel.setText(String.valueOf(LevelStats.currentLevel));
		scoreLabel.setText(GameHelper.Util.format("SCORE: %d", LevelStats.score));
		// If getStars returns 2, stars 0 and 1 get the first image and star 2 the second. A result
		// of 3 or more fills all three, and 0 or less fills none.
		int levelStar = GameHelper.Util.getStars(LevelStats.currentLevel);
		for (int i = 0; i < stars.length; i++) {
			if (i < levelStar) {
				stars[i].setDrawable(TextureUtil.getDrawable("dialog/xingxin1.png"));
			} else {
				stars[i].setDrawable(TextureUtil.getDrawable("dialog/xingxing2.png"));
			}
		}
		SoundManager.playMusicOnce("sound/music_succ.mp3");

		// The buttons pop in in the order home, next, retry, after delays of 0.3, 0.45 and 0.6
		// seconds. Only retry's chain ends with the dismiss action, which runs about 1.15 seconds
		// after showing.
		if (Platform.isDialogAnimationEnabled()) {
			homeButton.setVisible(false);
			nextButton.setVisible(false);
			retryButton.setVisible(false);

			homeButton.setOrigin(Align.center);
			homeButton.addAction(Actions.sequence(
					Actions.scaleTo(0, 0),
					Actions.visible(true),
					Actions.delay(0.3f),
					Actions.scaleTo(0.8f, 1.2f, 0.2f),
					Actions.delay(0.05f),
					Actions.scaleTo(1.1f, 0.9f, 0.15f),
					Actions.scaleTo(1f, 1f, 0.15f)
					));
			nextButton.setOrigin(Align.center);
			nextButton.addAction(Actions.sequence(
					Actions.scaleTo(0, 0),
					Actions.visible(true),
					Actions.delay(0.45f),
					Actions.scaleTo(0.8f, 1.2f, 0.2f),
					Actions.delay(0.05f),
					Actions.scaleTo(1.1f, 0.9f, 0.15f),
					Actions.scaleTo(1f, 1f, 0.15f)));
			retryButton.setOrigin(Align.center);
			retryButton.addAction(Actions.sequence(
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

		// The ad row is refreshed on every show, and this step is skipped when ads were disabled
		// at construction.
		if (adButtons != null) {
			adButtons.refresh();
		}
	}

	@Override
	protected void onHide() {

	}
}
