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

public final class MusicToggle extends Actor {
	private TextureRegion musicRegion, closeRegion;

	public MusicToggle() {
		musicRegion = TextureUtil.getRegion("dialog/yinyue.png");
		closeRegion = TextureUtil.getRegion("dialog/guanbi.png");

		// 设置大小
		setSize(musicRegion.getRegionWidth(), musicRegion.getRegionHeight());

		// 点击切换音乐开关
		addListener(new ClickHandler(new Listener() {
			@Override
			public final void onEvent(Object arg) {
				// The toggle flips the live SoundManager state first, so the value copied into
				// the settings next is the new one.
				SoundManager.setMusicEnabled(!SoundManager.isMusicEnabled());
				// The new music flag is mirrored into the settings before they are saved.
				GameHelper.Util.getSettings().music = SoundManager.isMusicEnabled();
				GameHelper.Util.save();
			}
		}));
	}

	/**
	 * The close mark is drawn over the icon with the same bounds, so both regions should share a
	 * size.
	 */
	@Override
	public final void draw(Batch batch, float delta) {
		// 绘制图标
		BatchDraw.drawRegionInActor(batch, delta, musicRegion, this);

		// 如果音乐关闭，画X
		if (!SoundManager.isMusicEnabled())
			BatchDraw.drawRegionInActor(batch, delta, closeRegion, this);
	}
}
