package per.sunmes.lesrb.input;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import per.sunmes.lesrb.callback.Listener;
import per.sunmes.lesrb.manager.SoundManager;

/**
 * On a click it plays the click sound and hands the listener the actor it is on.
 */
public class ClickHandler extends ClickListener {
    /**
     * One sound shared by every button; null plays nothing.
     */
    public static String clickSound;

    private final Listener<Object> listener;

    @SuppressWarnings("unchecked")
    public ClickHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        if (clickSound != null) {
            SoundManager.playSound(clickSound);
        }
        // The listener actor is the one this handler is on, not the deepest child hit.
        listener.onEvent(event.getListenerActor());
    }
}
