/*
 * Game entry that sets a 720 by 1280 stage, a CPU sprite batch and linear texture filtering, frees
 * resources on teardown, and shows the loading screen once ready.
 */
package com.evvebex.game.flm;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.CpuSpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.evvebex.game.level.LoadingScreen;

import per.sunmes.game.BaseGame;
import per.sunmes.lesrb.manager.ScreenManager;
import per.sunmes.lesrb.manager.ResourceManager;
import per.sunmes.lesrb.util.GameState;
import per.sunmes.lesrb.util.TextureUtil;

public final class MainGame extends BaseGame {
	@Override
	public final void setupGame() {
		// 游戏状态
		GameState.stageWidth = 720;
		GameState.stageHeight = 1280;

		// 创建绘制器
		batch = new CpuSpriteBatch();

		// 设置纹理过滤器
		TextureUtil.filter = Texture.TextureFilter.Linear;
	}

	@Override
	public final void teardown() {
		ResourceManager.dispose();
	}

	@Override
	public final void onReady() {
		// 每隔一段时间执行一次垃圾回收
		stage.addAction(new Action() {
			private float elapsed;
			private float interval = 3;

			@Override
			public final boolean act(float delta) {
				elapsed += delta;
				if (elapsed >= interval) {
					elapsed = 0;
					System.gc();
				}
				// Returning false keeps the action running for the stage's lifetime, so garbage
				// collection is requested about every 3 seconds.
				return false;
			}
		});

		// 加载屏
		ScreenManager.changeScreen(new LoadingScreen());
	}
}
