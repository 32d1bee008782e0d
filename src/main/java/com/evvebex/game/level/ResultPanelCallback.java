/*
 * Hide handler of the opening panel: it unlocks input and plays a short preview of the level's
 * goals over the board. A dimming image and a group holding each target image with its required
 * count are added to the backgroundLayer. The group slides in from above, holds, slides away and
 * removes itself.
 */
package com.evvebex.game.level;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.evvebex.game.data.LevelStats;
import com.evvebex.game.data.levels.LevelTarget;
import com.evvebex.game.util.LabelFactory;
import per.sunmes.lesrb.callback.Listener;
import per.sunmes.lesrb.util.TextureUtil;

final class ResultPanelCallback implements Listener {
	private LevelScreen level;

	ResultPanelCallback(LevelScreen level) {
		this.level = level;
	}

	@Override
	public final void onEvent(Object source) {
		level.inputLocked = false;
		
		// 背景
		Image dim = TextureUtil.createDimImage();
		level.backgroundLayer.addActor(dim);
		
		Group g = TextureUtil.createGroup();
		Image layerImg = TextureUtil.createImage("dialog/trage.png");
		g.addActor(layerImg);
		g.setSize(layerImg.getWidth(), layerImg.getHeight());
		
		// 绘制目标内容
		LevelTarget data = LevelStats.levelData;

		// 怪物目标槽
		float coverWidth = 370;
		// Targets share a 370-wide strip centred on the group. With one goal the space is 185 and
		// the image sits at the centre; with two, the images sit about 62 left and right of it.
		float space = coverWidth / (data.getTarget().size() + 1);
		Image[] targetImages = new Image[data.getTarget().size()];
		
		for (int i = 0; i < data.getTarget().size(); i++) {
			int[] goalData = data.getTarget().get(i);
			Image goalImage = LevelStats.createTargetImage(goalData[0]);
			goalImage.setSize(80, 80);
			g.addActor(goalImage);
			goalImage.setPosition(g.getWidth() / 2f - 185 + space * (i+1), 40, Align.bottom);
			targetImages[i] = goalImage; 
		}
		
		// 显示目标数量
		for (int i = 0; i < targetImages.length; i++) {
			int[] goalData = data.getTarget().get(i);

			Image goalImage = targetImages[i];

			Label label = LabelFactory.createLabel(String.valueOf(goalData[1]));
			g.addActor(label);
			label.setAlignment(Align.bottom);
			label.setPosition(goalImage.getX() + goalImage.getWidth() - 10, goalImage.getY(), Align.bottom);
			label.setFontScale(0.8f);
		}

		level.backgroundLayer.addActor(g);
		// The group starts just above the top edge, drops half the screen height in 0.3 s, stays
		// 1.5 s, then leaves downward. The dim's 1.8 s delay makes its 0.3 s fade run alongside
		// that exit.
		g.setPosition(level.getWidth() / 2f, level.getHeight(), Align.bottom);
		g.addAction(Actions
				.sequence(Actions.moveBy(0, -level.getHeight() / 2f, 0.3f),
						Actions.delay(1.5f),
						Actions.moveBy(0, -level.getHeight(), 0.3f),
						Actions.removeActor()));
		dim.addAction(Actions.sequence(Actions.delay(1.8f), Actions.fadeOut(0.3f), Actions.removeActor()));
	}
}
