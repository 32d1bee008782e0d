/*
 * Moves its target along a projectile path starting from wherever the target stands on the first
 * act, spinning it as it goes, and finishes once the target drops below floorY.
 */
package per.sunmes.game.action;

import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * 坠落动作
 */
public final class ThrowAction extends Action {

    /**
     * 开始坐标
     */
    private float startX, startY;

    /**
     * 初始速度
     */
    private float velocityX, velocityY;

    /**
     * 消失点
     */
    private float floorY = 0;

    /**
     * 旋转速度
     */
    private float spinSpeed = 1200;

    /**
     * 坠落时间
     */
    private float time;

    public ThrowAction(float velocityX, float velocityY, float floorY, float spinSpeed) {
        this.velocityX = velocityX;
        this.velocityY = velocityY;
        this.floorY = floorY;
        this.spinSpeed = spinSpeed;
    }


    @Override
    public final boolean act(float delta) {

        // First act only: records the start position and, when floorY is 0, sets it to minus the
        // target's diagonal, e.g. 30x40 gives -50; floorY is compared with the absolute Y.
        if (time == 0) {

            startX = target.getX();
            startY = target.getY();

            if (floorY == 0) {
                double a = target.getWidth() * target.getWidth() + target.getHeight() * target.getHeight();
                if (a > 0)
                    floorY = -(float) Math.sqrt(a);
            }
        }

        // Time runs 15 times faster than frame time. At delta 1/60 the first step gives time 0.25,
        // so with velocityY 20 the target rises 20*0.25-4.9*0.0625, about 4.69.
        time += 15F * delta;

        float y = velocityY * time - 4.9F * time * time;
        float x = velocityX * time;

        target.setPosition(x + startX, y + startY);
        target.rotateBy(spinSpeed * delta);

        return target.getY() < floorY;
    }


}
