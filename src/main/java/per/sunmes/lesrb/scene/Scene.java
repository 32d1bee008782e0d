package per.sunmes.lesrb.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.SnapshotArray;

import java.util.ArrayList;
import java.util.List;

/**
 * One screen of the game. ScreenManager sizes it to the stage and then calls init to build it.
 */
public abstract class Scene extends Group {
    /**
     * The Effects among the scene's children, rebuilt whenever the children change.
     */
    protected List<Effect> effects = new ArrayList<>();

    public abstract void init();

    @Override
    protected void childrenChanged() {
        // A new list replaces the old one instead of being edited, so code still iterating the old
        // list is not disturbed.
        List<Effect> list = new ArrayList<>();
        for (Actor a : getChildren()) {
            if (a instanceof Effect) {
                list.add((Effect) a);
            }
        }
        effects = list;
    }

    /**
     * Called by the back key.
     */
    public final boolean backKey() {
        return onBackKey();
    }

    /**
     * Gives the back key to the topmost shown Panel, else to onBackPressed.
     */
    protected boolean onBackKey() {
        SnapshotArray<Actor> children = getChildren();
        // From the last child down, so the panel on top is asked first; hidden panels are skipped.
        for (int i = children.size - 1; i >= 0; i--) {
            Actor a = children.get(i);
            if (a instanceof Panel && a.isVisible()) {
                // The panel's answer is returned as is. The scene's own onBackPressed does not
                // run, even when the panel returns false.
                return ((Panel) a).onBackPressed();
            }
        }
        return onBackPressed();
    }

    /**
     * Leaves the game.
     */
    protected boolean onBackPressed() {
        Gdx.app.exit();
        return true;
    }
}
