/*
 * Creates one shared root group and one shared key listener, each on first request. The listener
 * asks ScreenManager for the scene now under that root and passes it the back or escape key.
 */
package per.sunmes.lesrb.manager;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import per.sunmes.lesrb.scene.Scene;

/**
 * Holds the root group the current scene lives in, and routes the back key to that scene.
 */
public final class LayerManager {
    private static Group root;
    private static InputListener inputListener;

    public static Group getRoot() {
        if (root == null) {
            root = new Group();
        }
        return root;
    }

    public static InputListener getInputListener() {
        if (inputListener == null) {
            inputListener = new InputListener() {
                @Override
                public boolean keyDown(InputEvent event, int keycode) {
                    // Returning false for other keys leaves them to other listeners.
                    if (keycode != Input.Keys.BACK && keycode != Input.Keys.ESCAPE) {
                        return false;
                    }
                    Scene scene = ScreenManager.getScene();
                    if (scene != null) {
                        scene.backKey();
                    }
                    // The back key counts as handled even when no scene is shown.
                    return true;
                }
            };
        }
        return inputListener;
    }

    public static void dispose() {
        if (root != null) {
            // After this, the next getRoot builds a new empty group.
            root.clear();
            root = null;
        }
    }
}
