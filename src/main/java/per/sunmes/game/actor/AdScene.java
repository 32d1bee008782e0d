/*
 * Scene base that keeps the platform banner in step with a per-scene adsEnabled flag: init
 * refreshes ads, lets the subclass build content, then shows or hides the banner by that flag. The
 * two listeners let panels hide the banner on close and bring it back on open only while ads are
 * enabled.
 */
package per.sunmes.game.actor;

import com.evvebex.platform.Platform;
import per.sunmes.lesrb.callback.Listener;
import per.sunmes.lesrb.scene.Panel;
import per.sunmes.lesrb.scene.Scene;

/**
 * 带广告的游戏场景
 */
public abstract class AdScene extends Scene {

    /**
     * Control show/hide Advertise
     */
    protected boolean adsEnabled;

    protected Listener<Panel> closeListener = new Listener<Panel>() {
        @Override
        public void onEvent(Panel data) {
            Platform.hideBanner();
        }
    };

    protected Listener<Panel> openListener = new Listener<Panel>() {
        @Override
        public void onEvent(Panel data) {
            if (adsEnabled) {
                Platform.showBanner();
            }
        }
    };

    public AdScene() {
    }

    @Override
    public final void init() {

        Platform.prepareAds();
        Platform.updateAds();

        // Content is built before the flag is read, so setupContent may set adsEnabled.
        setupContent();

        if (adsEnabled) {
            Platform.showBanner();
        } else {
            Platform.hideBanner();
        }
    }

    public abstract void setupContent();
}
