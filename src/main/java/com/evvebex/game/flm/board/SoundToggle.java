/*
 * A button that shows the sound-effects icon, with a close mark drawn over it while effects are
 * off. Clicking flips SoundManager's sound flag, copies the new value into the stored settings and
 * saves them. The icon reads the live flag on each draw, so the button keeps no state of its own.
 */
package com.evvebex.game.flm.board;

import android.support.graphics.drawable.GameHelper;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

import per.sunmes.lesrb.callback.Listener;
import per.sunmes.lesrb.input.ClickHandler;
import per.sunmes.lesrb.manager.SoundManager;
import per.sunmes.lesrb.util.BatchDraw;
import per.sunmes.lesrb.util.TextureUtil;

/**
 * 声音开关切换按钮
 */
public final class SoundToggle extends Actor {
	private TextureRegion soundRegion, closeRegion;

	public SoundToggle() {
		soundRegion = TextureUtil.getRegion("dialog/yinxiao.png");
		closeRegion = TextureUtil.getRegion("dialog/guanbi.png");

		// 设置大小
		setSize(soundRegion.getRegionWidth(), soundRegion.getRegionHeight());

		// 点击切换音效开关
		addListener(new ClickHandler(new Listener() {
			@Override
			public final void onEvent(Object arg) {
				// The sound flag is flipped first, so the settings get the state after the toggle.
				SoundManager.setSoundEnabled(!SoundManager.isSoundEnabled());
				GameHelper.Util.getSettings().sound = SoundManager.isSoundEnabled();
				GameHelper.Util.save();
			}
		}));
	}

	@Override
	public final void draw(Batch batch, float delta) {
		// 绘制图标
		BatchDraw.drawRegionInActor(batch, delta, soundRegion, this);

		// 如果音效关闭，画X
		if (!SoundManager.isSoundEnabled())
			BatchDraw.drawRegionInActor(batch, delta, closeRegion, this);
	}
}
