/*
 * A monster tile that draws one of two textures, chosen by showFirst. Whenever it has no actions,
 * it adds an endless squash-and-stretch loop anchored at its bottom. hasOpenNeighbour checks the
 * cells around the monster's own cell for a colour tile that is free.
 */
package com.evvebex.g.flm.a.board;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.utils.Align;
import com.evvebex.g.flm.data.type.ElemType;

import per.sunmes.lesrb.types.Direction;
import per.sunmes.lesrb.util.BatchDraw;
import per.sunmes.lesrb.util.TextureUtil;

/** Monster board element that keeps squashing and stretching while idle. */
public final class Monster extends BaseTile {

	private TextureRegion normalImage;
	private TextureRegion alternateImage;

	boolean showFirst = true;

	public Monster() {
		elemType = ElemType.Monster;
		normalImage = TextureUtil.getRegion("dialog/guanwu1.png");
		alternateImage = TextureUtil.getRegion("dialog/guaiwu2.png");
		// Sized from the normal texture; the alternate texture is drawn into the same bounds.
		setSize(normalImage.getRegionWidth(), normalImage.getRegionHeight());
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (showFirst) {
			BatchDraw.drawRegionInActor(batch, parentAlpha, normalImage, this);
		} else {
			BatchDraw.drawRegionInActor(batch, parentAlpha, alternateImage, this);
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		// Adds the idle loop only when nothing else is running; because it repeats forever, it
		// stays until other code clears the actions.
		if (!hasActions()) {
			setOrigin(Align.bottom);
			addAction(Actions.repeat(RepeatAction.FOREVER, Actions
					.sequence(Actions.scaleTo(1.05f, 0.95f, 1f), Actions.scaleTo(0.95f, 1.05f, 1f))));
		}
	}

	/** Whether a free color tile lies next to the cell this monster occupies. */
	public boolean hasOpenNeighbour() {
		BoardCell cell = getCell();
		// Returns false when the monster is not placed or when its cell records a different
		// occupant.
		if (cell == null || cell.occupant != this) {
			return false;
		}
		for (Direction dir : Direction.CROSS) {
			BoardCell next = cell.neighbor(dir, 1);
			// Board edges, fixed cells and empty cells are skipped.
			if (next == null || next.isFixed || next.occupant == null) {
				continue;
			}
			if (next.occupant instanceof ColorTile) {
				ColorTile tile = (ColorTile) next.occupant;
				// Only a colour tile that is not caged, locked or vined counts as open.
				if (!tile.caged && !tile.locked && !tile.vined) {
					return true;
				}
			}
		}
		return false;
	}

}
