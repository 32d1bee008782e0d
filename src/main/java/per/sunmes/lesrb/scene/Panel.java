package per.sunmes.lesrb.scene;

import per.sunmes.lesrb.callback.Listener;
import per.sunmes.lesrb.util.GameState;

/**
 * A full-stage overlay that is shown over its scene and takes the back key while shown.
 */
public abstract class Panel extends Effect {
    private Listener<Panel> onShow;
    private Listener<Panel> onHide;

    /**
     * Sizes the panel to the stage and hides it until show is called.
     */
    public void initSize() {
        // Covers the whole stage and starts hidden, so nothing shows before show.
        setSize(GameState.stage.getWidth(), GameState.stage.getHeight());
        setVisible(false);
    }

    public void show() {
        setVisible(true);
        // toFront makes the panel the last child, which is where Scene.onBackKey looks first.
        toFront();
        // The subclass hook runs before the listener given to setOnShow.
        onShow();
        if (onShow != null) {
            onShow.onEvent(this);
        }
    }

    public void hide() {
        setVisible(false);
        onHide();
        if (onHide != null) {
            onHide.onEvent(this);
        }
    }

    /**
     * The back key comes here. By default it only hides, and subclasses may do more.
     */
    public void close() {
        hide();
    }

    /**
     * The back key closes the panel; returns whether the key was taken.
     */
    public boolean onBackPressed() {
        close();
        return true;
    }

    public void setOnShow(Listener<Panel> onShow) {
        this.onShow = onShow;
    }

    public void setOnHide(Listener<Panel> onHide) {
        this.onHide = onHide;
    }

    public Listener<Panel> getOnHide() {
        return onHide;
    }

    protected abstract void onShow();

    protected abstract void onHide();
}
