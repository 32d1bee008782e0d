/*
 * Draws a TextureRegion through a scene2d Batch, tinted by an actor's color or a given color. It
 * can place the region over the actor, pad it around the actor, center it at native size, cut it
 * to a texel rectangle or cut it to a bottom-up fraction. Each draw helper copies the batch color,
 * sets the tint with alpha multiplied by parentAlpha, draws, and then restores the copy, so later
 * draws keep the caller's color. beginBlend records the batch's blend state into static fields
 * that endBlend restores, so the two must be called as a pair.
 */
package per.sunmes.lesrb.util;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * All helpers share static Colors and static blend state, so they are meant for a single render
 * thread and calls must not nest.
 */
public final class BatchDraw {

    /**
     * Filled by beginBlend and read by endBlend; a second beginBlend before endBlend overwrites
     * them.
     */
    private static int savedBlendSrc, savedBlendDst;
    private static boolean wasBlendingEnabled;

    /**
     * Scratch tint reused by every draw helper so no Color is allocated per call.
     */
    private static final Color tempColor = new Color();

    /**
     * Copy of the batch color taken before each draw, since a batch may hand out its own color
     * object, which setColor then changes.
     */
    private static final Color savedColor = new Color();

    /**
     * 使用指定颜色绘制region，缩放固定为1
     */
    public static void drawRegionColored(Batch batch, float parentAlpha, TextureRegion region, Color color,
                                         float x, float y, float originX, float originY, float width, float height,
                                         float scaleX, float scaleY,
                                         float rotation) {
        Color batchColor = savedColor.set(batch.getColor());
        // Alpha is scaled by parentAlpha so that fading ancestors fade the region too; a color
        // alpha of 0.5 with parentAlpha 0.8 draws at 0.4.
        tempColor.set(color.r, color.g, color.b, color.a * parentAlpha);
        batch.setColor(tempColor);
        batch.draw(region, x, y, originX, originY, width, height, 1f, 1f, rotation);
        batch.setColor(batchColor);
    }

    /**
     * 在actor区域内绘制整个textureRegion
     */
    public static void drawRegionInActor(Batch batch, float parentAlpha, TextureRegion region, Actor actor) {
        Color batchColor = savedColor.set(batch.getColor());
        tempColor.set(actor.getColor().r, actor.getColor().g, actor.getColor().b, actor.getColor().a * parentAlpha);
        batch.setColor(tempColor);
        // The region is stretched to the actor's size, then rotated and scaled about the actor's
        // origin, at the actor's position in its parent's coordinates.
        batch.draw(region,
                actor.getX(), actor.getY(),
                actor.getOriginX(), actor.getOriginY(),
                actor.getWidth(), actor.getHeight(),
                actor.getScaleX(), actor.getScaleY(), actor.getRotation());
        batch.setColor(batchColor);
    }

    /**
     * 绘制并且为region自定义margin大小
     *
     * @param padding     left, right, bottom, top
     */
    public static void drawRegionPadded(Batch batch, float parentAlpha, TextureRegion region, Actor actor, float[] padding) {
        Color batchColor = savedColor.set(batch.getColor());
        tempColor.set(actor.getColor().r, actor.getColor().g, actor.getColor().b, actor.getColor().a * parentAlpha);
        batch.setColor(tempColor);
        // Padding moves the corner out by the left and bottom values and grows the size by both
        // sides. For example, padding {2, 3, 4, 5} on a 100 by 50 actor at (10, 10) draws 105 by
        // 59 at (8, 6). The origin is passed unchanged, so it is measured from the padded corner.
        batch.draw(region,
                actor.getX() - padding[0], actor.getY() - padding[2],
                actor.getOriginX(), actor.getOriginY(),
                actor.getWidth() + padding[0] + padding[1], actor.getHeight() + padding[2] + padding[3],
                actor.getScaleX(), actor.getScaleY(), actor.getRotation());
        batch.setColor(batchColor);
    }

    /**
     * 在actor区域内按原大小绘制整个textureRegion，中心对齐
     */
    public static void drawRegionCentered(Batch batch, float parentAlpha, TextureRegion region, Actor actor) {
        Color batchColor = savedColor.set(batch.getColor());
        tempColor.set(actor.getColor().r, actor.getColor().g, actor.getColor().b, actor.getColor().a * parentAlpha);
        batch.setColor(tempColor);
        // Region sizes are halved in integer arithmetic before the subtraction; an actor 100 wide
        // and a region 31 wide give 50 - 15 = 35.
        float offsetX = actor.getWidth() / 2 - region.getRegionWidth() / 2;
        float offsetY = actor.getHeight() / 2 - region.getRegionHeight() / 2;
        batch.draw(region,
                actor.getX() + offsetX, actor.getY() + offsetY,
                actor.getOriginX(), actor.getOriginY(),
                region.getRegionWidth(), region.getRegionHeight(),
                actor.getScaleX(), actor.getScaleY(), actor.getRotation());
        batch.setColor(batchColor);
    }

    /**
     * 绘制ActorTexture的某一部分
     *
     * @param parentAlpha  actor的alpha值
     * @param region       actorTexture
     * @param actor        绘制结果在actor对应的位置
     * @param x            实际显示的区域
     * @param width        实际显示大小
     * @param partX        textureRegion中的显示区域
     */
    public static void drawRegionPart(Batch batch, float parentAlpha, TextureRegion region, Actor actor,
                                      float x, float y, float width, float height,
                                      int partX, int partY, int partWidth, int partHeight) {
        Color batchColor = savedColor.set(batch.getColor());
        tempColor.set(actor.getColor().r, actor.getColor().g, actor.getColor().b, actor.getColor().a * parentAlpha);
        batch.setColor(tempColor);
        // Because it draws from the whole texture, partX and partY are texel coordinates in the
        // texture, not offsets inside the region, and x and y are used as given rather than taken
        // from the actor.
        batch.draw(region.getTexture(), x, y, actor.getOriginX(), actor.getOriginY(),
                width, height, actor.getScaleX(), actor.getScaleY(), actor.getRotation(),
                partX, partY, partWidth, partHeight, false, false);
        batch.setColor(batchColor);
    }

    /**
     * percent从0到1，水平底部开始到顶部切割region
     *
     * @param percent region在actor中显示的比例
     */
    public static void drawRegionSlice(Batch batch, float parentAlpha, TextureRegion region, Actor actor,
                                       float x, float y, float width, float height, float percent) {
        //percent是region在actor中显示的比例
        drawRegionPart(batch, parentAlpha, region, actor,
                x, y, width, height * percent,
                region.getRegionX(),
                region.getRegionY() + (int) (region.getRegionHeight() * (1 - percent)),
                region.getRegionWidth(),
                (int) (region.getRegionHeight() * percent));
    }


    /**
     * 开启加色混合，保存原有的混合设置
     */
    public static void beginBlend(Batch batch) {
        // State is captured before any change so that endBlend can put it back exactly.
        wasBlendingEnabled = batch.isBlendingEnabled();
        savedBlendSrc = batch.getBlendSrcFunc();
        savedBlendDst = batch.getBlendDstFunc();

        if (!wasBlendingEnabled) {
            batch.enableBlending();
        }

        // Source color times source alpha is added to what is already drawn, so overlapping draws
        // brighten.
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
    }

    public static void endBlend(Batch batch) {
        // Blending is turned off again only if beginBlend had to turn it on.
        if (!wasBlendingEnabled) {
            batch.disableBlending();
        }

        batch.setBlendFunction(savedBlendSrc, savedBlendDst);
    }
}
