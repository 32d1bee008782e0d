/*
 * One-shot action that sets its target's origin from an Align value, Align.bottom by default, and
 * finishes in the same frame it runs.
 */
package per.sunmes.game.action;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.utils.Align;

/**
 * 设置原点动作
 */
public final class OriginAction extends Action {

    /**
     * 原点坐标
     */
    private int origin = Align.bottom;

    /* 是否以对齐方式设置原点 */
    private boolean centered = true;

    public OriginAction(int origin) {
        this.origin = origin;
    }

    @Override
    public final boolean act(float delta) {

        if (centered) {
            target.setOrigin(origin);
        } else {
            target.setOrigin(0, 0);
        }

        return true;
    }

}
