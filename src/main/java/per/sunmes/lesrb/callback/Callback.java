package per.sunmes.lesrb.callback;

/**
 * Runs once something is done.
 */
public interface Callback {
    /**
     * Platform.showAd calls it right away when no interstitial is ready.
     */
    void call();
}
