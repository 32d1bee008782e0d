/*
 * Shows a blank stage with a thin loading bar and a logo, runs the game's one-time setup, and
 * changes to StartScreen once the assets have loaded. The logo's action sequence drives the
 * loading: after a half-second fade-in, a custom action steps the asset manager on each act, a
 * delay then pads the total loading time up to one second, and finally the screen change runs. The
 * setup calls after the action is added run at once inside init, before any of those actions act.
 */
package com.evvebex.game.level;

import android.support.graphics.drawable.GameHelper;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.evvebex.game.data.levels.LevelTarget;
import com.evvebex.game.util.LabelFactory;
import com.evvebex.platform.Platform;
import per.sunmes.game.action.CallAction;
import per.sunmes.game.actor.HomeAdActor;
import per.sunmes.lesrb.scene.Scene;
import per.sunmes.lesrb.input.ClickHandler;
import per.sunmes.lesrb.manager.DataManager;
import per.sunmes.lesrb.manager.ResourceManager;
import per.sunmes.lesrb.manager.ScreenManager;
import per.sunmes.lesrb.manager.SoundManager;
import per.sunmes.lesrb.util.TextureUtil;

public final class LoadingScreen extends Scene {
	float elapsed;
	Image progressBar;
	private Image logo;
	
	@Override
	public final void init() {
		Image stageImage = TextureUtil.createStageImage();
		addActor(stageImage);
		
		progressBar = TextureUtil.createStageImage();
		progressBar.setOrigin(Align.bottomLeft);
		progressBar.setColor(Color.BLUE);
		// Starts zero wide and 5 high at the bottom-left; its width then follows loading progress
		// as a fraction of the screen width.
		progressBar.setSize(0, 5);
		addActor(progressBar);
		
		logo = TextureUtil.createImage("logo.png");
		addActor(logo);
		logo.setPosition(getWidth() / 2f, getHeight() / 2f, Align.center);
		
		logo.getColor().a=0;
		// Sequence order: fade in, then loading; the action returns true only once
		// AssetManager.update() finishes, then whatever remains of one second of loading, then
		// the screen change.
		final DelayAction rest = Actions.delay(1);
		logo.addAction(Actions.sequence(
				Actions.fadeIn(0.5f), new Action() {
					@Override
					public final boolean act(float delta) {
						elapsed += delta;
						// Keeps the pending delay at one second minus the time spent loading: if
						// loading takes 0.3 s the delay is 0.7 s, and after 1 s or more it is 0.
						rest.setDuration(Math.max(1 - elapsed, 0));
						progressBar.setWidth(ResourceManager.getAssetManager().getProgress() * getWidth());
						return ResourceManager.getAssetManager().update();
					}
				}, rest,
				
				new CallAction() {
					@Override
					public final void invoke() {
						ScreenManager.changeScreen(new StartScreen());
						enterMenu();
					}
				}));
		
		LabelFactory.loadFonts();
		
		Platform.init();
		
		DataManager.autoLoad = true;
		DataManager.load(LevelTarget.class, "config/level.txt");
		
		// Any star earned on level 1 turns on the home ad flag.
		if (GameHelper.Util.getStars(1) > 0) {
			HomeAdActor.showHomeAd = true;
		}

		SoundManager.setMusicEnabled(GameHelper.Util.getSettings().music);
		SoundManager.setSoundEnabled(GameHelper.Util.getSettings().sound);

		ClickHandler.clickSound = "sound/sound_button_clicked.mp3";
	}

	protected static void enterMenu() {
	}
}
