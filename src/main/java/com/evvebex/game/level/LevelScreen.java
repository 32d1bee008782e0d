/*
 * Builds and runs one level. setupContent loads the current level's target data and tiled map,
 * resets the shared counters in LevelStats, lays out the board, the score dial with its stars, the
 * steps label and the goal widgets, and wires up the dialogs. The board reports each finished
 * round to checkLevelProgress, which starts the board's eliminating phase, offers extra steps or
 * loses. The win panels appear only from onBombsCleared. The small callback classes in this
 * package share state with it through package-private fields such as inputLocked, uiLayer and the
 * panels.
 */
package com.evvebex.game.level;

import android.support.graphics.drawable.GameHelper;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.evvebex.flm.dialog.CountdownDialog;
import com.evvebex.flm.dialog.LoseDialog;
import com.evvebex.flm.dialog.PauseDialog;
import com.evvebex.flm.dialog.RateDialog;
import com.evvebex.flm.dialog.WinDialog;
import com.evvebex.flm.dialog.WinDialog2;
import com.evvebex.g.flm.a.board.GameBoard;
import com.evvebex.game.data.LevelStats;
import com.evvebex.game.data.levels.LevelTarget;
import com.evvebex.game.util.LabelFactory;
import com.evvebex.platform.Platform;
import per.sunmes.game.actor.AdScene;
import per.sunmes.game.actor.ShaderActor;
import per.sunmes.lesrb.callback.Callback;
import per.sunmes.lesrb.map.MapLoader;
import per.sunmes.lesrb.scene.Effect;
import per.sunmes.lesrb.input.ClickHandler;
import per.sunmes.lesrb.manager.DataManager;
import per.sunmes.lesrb.manager.ResourceManager;
import per.sunmes.lesrb.manager.SoundManager;
import per.sunmes.lesrb.util.TextureUtil;

public final class LevelScreen extends AdScene {
	WinDialog startPanel;
	PauseDialog pausePanel;
	WinDialog2 winPanel;
	CountdownDialog extraStepsPanel;
	Group backgroundLayer;
	/** Layer that contains the progress bar, stars, goals and pause button. */
	Group uiLayer;
	/**
	 * A flag that indicates whether the user interface is locked. While it is
	 * set, the game layer does not act.
	 */
	boolean inputLocked;
	/** A flag indicating whether the level ended. */
	boolean levelEnded;
	/**
	 * Stays null when the tiled map does not load; otherwise it is scaled into the play band
	 * between topMargin and bottomMargin.
	 */
	GameBoard levelMap;
	Label stepsLabel;
	ShaderActor progressBar;
	/**
	 * Score over the top star threshold, capped at 1; ProgressShaderUpdater writes it each time it
	 * applies the shader.
	 */
	float starProgress;
	/** 进度条的开始角度，表示0星的进度 */
	float startAngle = -0.66f;
	/** 进度条的结束角度，表示最高星的进度 */
	float endAngle = 2.2f;
	/**
	 * Index i pairs with data.getStars()[i], and the last threshold fills the whole dial.
	 */
	Image[] stars = new Image[3];

	public LevelScreen() {
		adsEnabled = true;
	}

	@Override
	public final void setupContent() {
		Image background = TextureUtil.createImage("xpic/xuanguan-beijing.jpg");
		addActor(background);
		TextureUtil.fitToStage(background);

		backgroundLayer = TextureUtil.createGroup();
		TextureUtil.fitToStage(backgroundLayer);
		addActor(backgroundLayer);

		uiLayer = TextureUtil.createGroup();
		addActor(uiLayer);

		// Create game parts
		topMargin = 210;
		bottomMargin = 130;

		// The level number is the data key, and the result is also stored in LevelStats so that
		// checkLevelProgress, the shader callback and the goal preview all read the same targets.
		LevelTarget data = DataManager.get(LevelTarget.class,
				LevelStats.currentLevel);
		LevelStats.levelData = data;

		// Reset steps, score and goal counters
		LevelStats.gameData.setSteps(data.getStep());
		LevelStats.score = 0;

		// Every slot is zeroed, not only this level's goal types, so all goal widgets count up
		// from zero.
		for (int i = 0; i < LevelStats.targetCounts.length; i++) {
			LevelStats.targetCounts[i] = 0;
		}

		MapLoader loader = new MapLoader();
		TiledMap tiledMap = loader.load(GameHelper.Util.format(
				"level/level_%d.tmx", LevelStats.currentLevel));

		if (tiledMap != null) {
			levelMap = new GameBoard(tiledMap);
			levelMap.setOrigin(Align.center);
			levelMap.setRoundEndCallback(onRoundEnd);
			levelMap.setBombsClearedCallback(onBombsCleared);
			backgroundLayer.addActor(levelMap);
			// The board is fitted into the band between the margins with 15 spare on each side.
			// For a 720x1280 stage and an 800x800 board, h = 940 and w = 690, so hs = 1.175 and ws
			// = 0.8625, and the smaller one is used. A board that would fit larger is held at
			// scale 1.
			float h = getHeight() - topMargin - bottomMargin;
			float w = getWidth() - 30;
			float hs = h / levelMap.getHeight();
			float ws = w / levelMap.getWidth();
			if (hs < ws) {
				levelMap.setScale(hs);
			} else {
				levelMap.setScale(ws);
			}
			if (levelMap.getScaleX() > 1) {
				levelMap.setScale(1);
			}
			levelMap.setPosition(getWidth() / 2f, bottomMargin + h / 2f,
					Align.center);
		}
		Image topLeft = TextureUtil.createImage("dialog/shang.png");
		uiLayer.addActor(topLeft);
		topLeft.setPosition(getWidth() / 2f, getHeight(), Align.top);
		TextureUtil.disableTouch(topLeft);

		// 分数进度条
		progressBar = new ShaderActor(TextureUtil
				.getRegion("dialog/jingdutiao.png"));
		uiLayer.addActor(progressBar);
		float margin = 10;
		progressBar.setPosition(margin, getHeight() - margin, Align.topLeft);
		// A shader stored under "scoreShader" is reused; otherwise one is compiled from the two
		// source files and its log is printed, and this method does not store it back.
		ShaderProgram shader = (ShaderProgram) ResourceManager.get("scoreShader");
		if (shader == null) {
			shader = new ShaderProgram(ResourceManager
					.readText("shader/defaultVertex.vert"), ResourceManager
					.readText("shader/FragmentCircleBar.frag"));
			System.out.println(shader.getLog());
		}
		progressBar.setShader(shader);

		progressBar.setShaderCallback(new ProgressShaderUpdater(this));

		// 进度条背景
		Image scoreMask = TextureUtil.createImage("dialog/jingdutiao-wai.png");
		uiLayer.addActor(scoreMask);
		float gap = 5;
		scoreMask.setPosition(progressBar.getX(), progressBar.getY());

		int c = stars.length;
		float r = 110;
		for (int i = 0; i < c; i++) {
			Image img = TextureUtil.createImage("dialog/xingxing2.png");
			img.setScaling(Scaling.fit);
			img.setSize(45, 45);
			// p is 1 minus the star's share of the top threshold, so the top star sits at p = 0.
			// With thresholds 100, 200 and 400, the first star gets p = 0.75 and radians = -0.66 +
			// 0.75 * 1.96 + 0.6 = 1.41, and the last gets -0.06. Cos and a subtracted sin then
			// place each star on a circle of radius 110 around a point offset from the bar's
			// corner.
			float p = 1f - (float) data.getStars()[i]
					/ data.getStars()[stars.length - 1];
			float radians = startAngle + p * (endAngle - startAngle - 0.9f)
					+ 0.6f;

			img.setPosition(progressBar.getX() + 77 - gap + r
					* MathUtils.cos(radians), progressBar.getY() + 60 + 58 + 10
					- r * MathUtils.sin(radians), Align.center);

			stars[i] = img;
			uiLayer.addActor(img);
		}

		// 步数标签
		stepsLabel = LabelFactory
				.createDigitLabelB(String.valueOf(data.getStep()));
		stepsLabel.setAlignment(Align.center);
		uiLayer.addActor(stepsLabel);
		stepsLabel.setPosition(topLeft.getX() + 85, getHeight() - 90,
				Align.center);
		stepsLabel.addAction(new ScoreLabelAction(this));

		// 怪物目标槽
		float height = 70;
		float coverWidth = 500;
		float targetY = getHeight() - height;
		// The slots split a 500-wide strip into n + 1 gaps; with two goals the space is about
		// 166.7, so the slots sit 166.7 and 333.3 to the right of fx.
		float space = coverWidth / (data.getTarget().size() + 1);
		float fx = 185 + topLeft.getX();
		Image[] images = new Image[data.getTarget().size()];

		for (int i = 0; i < data.getTarget().size(); i++) {
			Image target = TextureUtil.createImage("dialog/renwu-di.png");
			uiLayer.addActor(target);
			target.setPosition(fx + space
					* (i + 1), targetY, Align.bottom);
			images[i] = target;
		}

		// 绘制目标内容
		for (int i = 0; i < images.length; i++) {
			int[] goalData = data.getTarget().get(i);
			Image target = images[i];
			Image goalImage = LevelStats.createTargetImage(goalData[0]);
			goalImage.setSize(55, 55);
			uiLayer.addActor(goalImage);
			goalImage.setPosition(target.getX(), target.getY()
					+ target.getHeight() / 2f, Align.center);

			Label label = LabelFactory.createLabel(String.valueOf(goalData[1]));
			uiLayer.addActor(label);
			label.setAlignment(Align.center);
			label.setPosition(target.getX() + target.getWidth() / 2f + 10,
					target.getY() + target.getHeight() / 2f, Align.center);
			label.setFontScale(0.8f);

			int goalCount = goalData[1];
			// Each target entry is {type, count} with a 1-based type, so type - 1 indexes
			// LevelStats.targetCounts.
			int goalIndex = goalData[0] - 1;
			label.addAction(new GoalCountdownAction(this, goalIndex, label, goalCount));
		}

		Image pause = TextureUtil.createImage("dialog/zanting.png");
		uiLayer.addActor(pause);
		pause.setPosition(topLeft.getX() + topLeft.getWidth() - 15,
				getHeight() - 10, Align.topRight);
		pause.addListener(new ClickHandler(new PauseClickCallback(
				this)));
		
		// Setup UI
		startPanel = new WinDialog();
		addActor(startPanel);
		startPanel.setOnShow(new InputLockCallback(this));
		startPanel.setOnHide(new ResultPanelCallback(this));
		startPanel.setCallback(new RewardCollectCallback(this));

		pausePanel = new PauseDialog();
		addActor(pausePanel);
		pausePanel.setOnShow(new PanelOpenedCallback(this));
		pausePanel.setOnHide(new PanelClosedCallback(this));

		winPanel = new WinDialog2();
		addActor(winPanel);

		failPanel = new LoseDialog();
		addActor(failPanel);

		// Shown when steps run out and extra steps can be offered: accepting runs
		// WaitRoundCallback, and hiding the panel loses the level.
		extraStepsPanel = new CountdownDialog();
		addActor(extraStepsPanel);
		extraStepsPanel.setOnHide(new RetryCallback(this));
		extraStepsPanel.setCallback(new WaitRoundCallback(this));

		// The rate panel is only created when the player has not rated yet and the level is above
		// 3. It then replaces winPanel as the first panel after a win.
		hasRatePanel = false;
		if (!Platform.isRated()) {
			int lev = LevelStats.currentLevel;
			// 第3关以后才显示评分面板
			if (lev > 3) {
				hasRatePanel = true;

				ratePanel = new RateDialog();
				addActor(ratePanel);

				ratePanel.setOnShow(closeListener);
				ratePanel.setOnHide(new NextLevelCallback(this));
			}
		}

		// Show the opening board
		startPanel.show();

		// Play background music
		SoundManager.playMusic("sound/gamebg.mp3");
	}

	/** 玩家搓一次后将要执行的方法 */
	protected final void checkLevelProgress() {
		// 判断是否满足过关要求
		LevelTarget data = LevelStats.levelData;
		// Starts true and any unmet goal clears it, so a level with no targets counts as complete.
		boolean complete = true;

		for (int i = 0; i < data.getTarget().size(); i++) {
			int[] target = data.getTarget().get(i);
			if (LevelStats.targetCounts[target[0] - 1] < target[1]) {
				complete = false;
				break;
			}
		}

		// Goals are checked before steps, so a last move that meets every goal still wins with
		// zero steps left.
		if (complete) {
			// Level completed
			SoundManager.playMusic("sound/music_menu.mp3");
			levelMap.startEliminating();
		} else if (LevelStats.gameData.getSteps() <= 0) {
			// 没有了步数
			if (Platform.canOfferExtraSteps()) {
				extraStepsPanel.show();
			} else {
				lose();
			}
		}
	}

	/** 步骤耗尽且失败了，显示失败面板 */
	final void lose() {
		// endLevel runs first so the board takes no more input while the panel is up.
		endLevel();
		failPanel.show();
	}

	/** Stops board input and marks the level as ended. */
	private void endLevel() {
		// Stop level level processing
		levelMap.clearListeners();
		levelEnded = true;
	}

	private Callback onRoundEnd = new Callback() {
		@Override
		public final void call() {
			checkLevelProgress();
		}
	};

	private Callback onBombsCleared = new Callback() {
		@Override
		public final void call() {
			// levelEnded stops the stars from being recorded and the panels shown more than once;
			// lose also sets it through endLevel, which blocks this path after a loss.
			if (!levelEnded) {
				endLevel();

				// 上报通关的结果
				int starCount = LevelStats.getStarCount();
				GameHelper.Util.recordStars(LevelStats.currentLevel,
						starCount);
				GameHelper.Util.save();
				// 根据条件显示面板
				if (hasRatePanel && ratePanel != null) {
					ratePanel.show();
				} else {
					winPanel.show();
				}
				
				// 设置已通过的关卡
				Platform.onLevelPassed(LevelStats.currentLevel);
			}
		}
	};

	@Override
	public final void act(float delta) {
		// While input is locked, the backgroundLayer, which holds the board, is frozen. The
		// uiLayer keeps acting so the step and goal label actions still update.
		if (!inputLocked) {
			backgroundLayer.act(delta);
		}
		uiLayer.act(delta);
		for (Effect e : effects) {
			e.act(delta);
		}
	}

	@Override
	protected final boolean onBackPressed() {
		// 打开暂停面板
		if (pausePanel.isVisible()) {
			pausePanel.hide();
		} else {
			pausePanel.show();
		}
		return false;
	}

	private float topMargin;

	private float bottomMargin;

	private boolean hasRatePanel;

	/** 输了时的面板 */
	private LoseDialog failPanel;

	/** 评分面板 */
	private RateDialog ratePanel;
}
