package per.sunmes.lesrb.callback;

/**
 * Receives one value when something happens.
 */
public interface Listener<T> {
    /**
     * ClickHandler passes the clicked actor; rewarded ads pass a Boolean.
     */
    void onEvent(T data);
}
