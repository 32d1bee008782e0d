/*
 * A wooden box tile whose texture follows its level. Before it breaks, level 1 draws muxiang1 and
 * any other level draws muxiang2. After breakOpen, levels 1 to 4 draw the matching bing image;
 * breakOpen sets the broken flag and jumps to level 4.
 */
package com.evvebex.g.flm.a.board;

import android.support.graphics.drawable.GameHelper;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.evvebex.g.flm.data.type.ElemType;

import per.sunmes.lesrb.util.BatchDraw;
import per.sunmes.lesrb.util.TextureUtil;

/** Wooden box board element; once broken open it shows the "bing" images instead. */
public final class WoodBox extends BaseTile {

	boolean broken;
	int level = 1;

	private TextureRegion image;

	public WoodBox(int startLevel) {
		elemType = ElemType.WoodBox;
		setLevel(startLevel);
		
		// The size comes from the starting texture and does not change when the level changes.
		setSize(image.getRegionWidth(), image.getRegionHeight());
	}

	public void breakOpen() {
		broken = true;
		setLevel(4);
	}

	public void setLevel(int level) {
		this.level = level;
		if (broken) {
			// Out-of-range levels draw bing1, but the field keeps the value passed in: setLevel(7)
			// stores 7 and shows bing1.
			if (level <= 0 || level >= 5) {
				level = 1;
			}
			image = TextureUtil.getRegion(GameHelper.Util.format("dialog/bing%d.png", level));
		} else {
			if (level == 1) {
				image = TextureUtil.getRegion("dialog/muxiang1.png");
			} else {
				image = TextureUtil.getRegion("dialog/muxiang2.png");
			}
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (image != null) {
			BatchDraw.drawRegionInActor(batch, parentAlpha, image, this);
		}
	}

}
