/*
 * Actor sized to one named texture region, which it draws filling its bounds; with repeat enabled
 * it draws the region a second time between BatchDraw.beginBlend and endBlend.
 */
package per.sunmes.game.actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import per.sunmes.lesrb.util.BatchDraw;
import per.sunmes.lesrb.util.TextureUtil;

/**
 * 单个图层Actor
 */
public final class TextureActor extends Actor {

    private boolean repeat;

    private TextureRegion texture;

    /**
     * The size comes from the region's pixel dimensions, so the name has to resolve to a region.
     */
    public TextureActor(String name) {
        this.texture = TextureUtil.getRegion(name);

        setSize(texture.getRegionWidth(), texture.getRegionHeight());
    }

    public final void enableRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    @Override
    public final void draw(Batch batch, float parentAlpha) {

        BatchDraw.drawRegionInActor(batch, parentAlpha, texture, this);

        if (repeat) {
            BatchDraw.beginBlend(batch);
            BatchDraw.drawRegionInActor(batch, parentAlpha, texture, this);
            BatchDraw.endBlend(batch);
        }
    }

}
