/*
 * Draws one of two panel textures stretched to the actor's bounds; variant 1 picks diban1 and any
 * other value picks diban2.
 */
package com.evvebex.g.flm.a.board;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

import per.sunmes.lesrb.util.BatchDraw;
import per.sunmes.lesrb.util.TextureUtil;

/** Actor that draws one of two background images, picked by its variant. */
public final class DialogFrame extends Actor {

	private TextureRegion image;

	int variant;

	public DialogFrame() {
		this(1);
	}
	
	public DialogFrame(int variant) {
		setVariant(variant);
		// The size comes only from the image chosen here; a later setVariant swaps the texture but
		// keeps this size.
		setSize(image.getRegionWidth(), image.getRegionHeight());
	}
	
	public void setVariant(int variant) {
		this.variant = variant;
		if (variant == 1) {
			image = TextureUtil.getRegion("dialog/diban1.png");
		} else {
			image = TextureUtil.getRegion("dialog/diban2.png");
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (image != null) {
			BatchDraw.drawRegionInActor(batch, parentAlpha, image, this);
		}
	}

}
