/*
 * Ad scene whose content adds a banner ad actor and, once per request, a full-screen home ad; both
 * report show and hide through the inherited banner listeners.
 */
package per.sunmes.game.actor;

import com.evvebex.ad.BannerAdActor;
import com.evvebex.ad.FullAdActor;
import com.evvebex.platform.Platform;
import per.sunmes.game.action.CallAction;

public abstract class HomeAdActor extends AdScene {
    /**
     * Static one-shot request: setupContent creates the home ad only when this is true and then
     * clears it, so later scenes skip it unless it is set again.
     */
    public static boolean showHomeAd;

    FullAdActor homeAd;

    private BannerAdActor bannerAd;

    @Override
    public void setupContent() {
        /* 定义banner广告事件监听 */
        bannerAd = new BannerAdActor();
        addActor(bannerAd);
        bannerAd.setOnHide(closeListener);
        bannerAd.setOnShow(openListener);

        if (showHomeAd) {
            homeAd = new FullAdActor("Home");
            addActor(homeAd);
            homeAd.setOnHide(closeListener);
            homeAd.setOnShow(openListener);

            // show is deferred to the home ad's first act instead of being called during setup.
            homeAd.addAction(new CallAction() {
                @Override
                public void invoke() {
                    homeAd.show();
                }
            });
            showHomeAd = false;
        }

        Platform.updateAds();
    }

    @Override
    protected final boolean onBackKey() {
        // The banner is hidden before the inherited back-key handling runs.
        bannerAd.hide();

        return super.onBackKey();
    }
}
