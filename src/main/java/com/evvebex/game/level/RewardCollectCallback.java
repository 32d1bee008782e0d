/*
 * Runs when the opening panel's reward is taken: it hides the panel, places a random cross bomb,
 * and holds back the panel's usual hide handler until the bomb listener fires.
 */
package com.evvebex.game.level;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import per.sunmes.lesrb.callback.Callback;
import per.sunmes.lesrb.callback.Listener;
import per.sunmes.lesrb.util.TextureUtil;

final class RewardCollectCallback implements Callback {
	private LevelScreen level;

	RewardCollectCallback(LevelScreen level) {
		this.level = level;
	}

	@Override
	public final void call() {
		// Close the start panel
		final Listener previous = level.startPanel.getOnHide();
		// Detached so that hide does not run the handler now; the bomb listener calls it later.
		level.startPanel.setOnHide(null);
		level.startPanel.hide();
		level.inputLocked = false;
		// 关闭面板时，在游戏画面上加一个透明遮罩
		final Image pic = TextureUtil.createStageImage();
		pic.getColor().a = 0;
		level.backgroundLayer.addActor(pic);
		level.levelMap.addRandomCrossBomb(new Listener() {
			@Override
			public final void onEvent(Object obj) {
				previous.onEvent(obj);
				pic.remove();
			}
		});
	}
}
