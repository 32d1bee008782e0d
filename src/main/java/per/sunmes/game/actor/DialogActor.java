/*
 * Panel that can show an interstitial ad before it actually closes: close goes through Platform
 * when an interstitial is ready, and dismiss completes the close.
 */
package per.sunmes.game.actor;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.evvebex.platform.Platform;
import per.sunmes.game.action.CallAction;
import per.sunmes.lesrb.callback.Callback;

public abstract class DialogActor extends BaseActor {

    /* 对话框名称 */
    protected String dialogName = "PauseDialog";

    /**
     * 可用状态
     */
    protected boolean enabled = true;

    /* 显示状态 */
    private boolean showing;


    @Override
    public final void close() {
        // showing blocks repeated close calls while an interstitial is up; dismiss clears it.
        if (!showing) {
            showing = true;
            if (Platform.isInterstitialReady()) {
                Platform.showInterstitial(dialogName, new Callback() {
                    @Override
                    public void call() {
                        dismiss();
                    }
                });

                return;
            }

            dismiss();
        }
    }

    /**
     * Clears the guard and performs the Panel close; it runs directly or from the interstitial
     * callback.
     */
    public final void dismiss() {

        showing = false;

        super.close();
    }

    @Override
    public boolean onBackPressed() {

        // While disabled, back presses are not handled here and false is returned.
        if (!enabled) {
            return false;
        }

        return super.onBackPressed();
    }

    /**
     * One-shot action that sets enabled back to true when it runs.
     */
    public final Action createDismissAction() {
        return new CallAction() {
            @Override
            public void invoke() {
                enabled = true;
            }
        };
    }
}
