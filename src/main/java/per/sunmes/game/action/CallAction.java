/*
 * One-shot scene2d action: its first act calls invoke and returns true, so the action finishes in
 * that same frame and subclasses put their work in invoke.
 */
package per.sunmes.game.action;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Call an callback , Child implement invoke method.
 */
public class CallAction extends Action {
    public Object payload;

    public CallAction() {

    }

    public CallAction(Object payload) {
        this.payload = payload;

    }

    @Override
    public boolean act(float delta) {
        invoke();
        return true;
    }

    @Override
    public String toString() {
        Actor actor = getTarget();
        return actor != null ? "CallAction[" + actor.getClass().getSimpleName() + "]" : "CallAction[Null]";
    }

    public void invoke() {
    }
}
