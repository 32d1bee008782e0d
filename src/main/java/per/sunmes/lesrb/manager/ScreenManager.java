package per.sunmes.lesrb.manager;

import com.badlogic.gdx.scenes.scene2d.Actor;

import per.sunmes.lesrb.scene.Scene;
import per.sunmes.lesrb.util.GameState;

/**
 * Replaces the scene shown in the root layer.
 */
public final class ScreenManager {

    /**
     * The new scene replaces the old one at the stage's size, then builds itself.
     */
    public static void changeScreen(Scene scene) {
        // Every child of the root is removed, not disposed, so only the new scene stays there.
        LayerManager.getRoot().clearChildren();
        scene.setSize(GameState.stage.getWidth(), GameState.stage.getHeight());
        LayerManager.getRoot().addActor(scene);
        // init runs after the scene is sized and attached, so it can lay out against its own size.
        scene.init();
    }

    /**
     * The scene shown now, or null.
     */
    public static Scene getScene() {
        // Children of the root that are not a Scene are skipped.
        for (Actor a : LayerManager.getRoot().getChildren()) {
            if (a instanceof Scene) {
                return (Scene) a;
            }
        }
        return null;
    }
}
