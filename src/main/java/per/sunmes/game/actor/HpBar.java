/*
 * Health bar actor holding a current and a maximum value; act turns them into a ratio each frame,
 * and draw returns early when that ratio is zero.
 */
package per.sunmes.game.actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import per.sunmes.lesrb.util.BatchDraw;

/**
 * 血条
 */
public final class HpBar extends Actor {

    /**
     * 血条种类
     */
    public enum BarType {

        /* 垂直血条，用于Slice */
        Vertical,

        /* 水平血条，用于Part */
        Horizon
    }

    /* 当前血值 */
    private float hp;

    /**
     * 最大血值
     */
    private float maxHp;

    /**
     * 剩余血量比例
     */
    private float ratio;


    @Override
    public final void act(float delta) {
        super.act(delta);
        // Recomputed on every act, e.g. hp 30 of maxHp 120 gives 0.25; a maxHp of 0 makes the
        // float division yield NaN or Infinity instead of throwing.
        ratio = hp / maxHp;
    }

    @Override
    public final void draw(Batch batch, float parentAlpha) {

        // Skips drawing for an empty bar, meaning hp 0 with a non-zero maxHp.
        if (ratio == 0)
            return;

        if (BarType.Horizon == null) {
            BatchDraw.drawRegionPart(batch, parentAlpha, null, this, getX(), getY(), getWidth() * ratio, getHeight(),
                    ((TextureRegion) null).getRegionX(), ((TextureRegion) null).getRegionY(),
                    (int) (((TextureRegion) null).getRegionWidth() * ratio), ((TextureRegion) null).getRegionHeight());
        } else if (BarType.Vertical == null) {
            BatchDraw.drawRegionSlice(batch, parentAlpha, null, this, getX(), getY(), getWidth(), getHeight(), ratio);
        }
    }

}
