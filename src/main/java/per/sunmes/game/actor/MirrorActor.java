/*
 * Draws another actor a second time using this actor's position, size, origin, scale, rotation and
 * colour. On each draw it saves the target's own values, overwrites them with its own, draws the
 * target, then restores every saved value. The target's state is therefore unchanged once draw
 * returns.
 */
package per.sunmes.game.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * 镜像Actor
 */
public final class MirrorActor extends Actor {
    private Actor target;

    /**
     * Scratch copies of the target's state, reused on every draw.
     */
    private float x, y, scaleX, scaleY, rotation, originX, originY, width, height;

    private Color color = new Color();

    public MirrorActor(Actor target) {
        this.target = target;

        setSize(target.getWidth(), target.getHeight());
    }

    @Override
    public final void draw(Batch batch, float parentAlpha) {

        x = target.getX();
        y = target.getY();
        width = target.getWidth();
        height = target.getHeight();

        originX = target.getOriginX();
        originY = target.getOriginY();

        scaleX = target.getScaleX();
        scaleY = target.getScaleY();

        rotation = target.getRotation();

        // The colour is saved as components because setColor changes the target's Color object in
        // place, and keeping only that object would lose the old values.
        color.set(target.getColor().r, target.getColor().g, target.getColor().b, target.getColor().a);

        target.setPosition(getX(), getY());
        target.setSize(getWidth(), getHeight());
        target.setOrigin(getOriginX(), getOriginY());
        target.setScale(getScaleX(), getScaleY());
        target.setRotation(getRotation());
        target.setColor(getColor());
        target.draw(batch, parentAlpha);

        target.setPosition(x, y);
        target.setSize(width, height);
        target.setOrigin(originX, originY);
        target.setScale(scaleX, scaleY);
        target.setRotation(rotation);
        target.setColor(color.r, color.g, color.b, color.a);
    }

}
