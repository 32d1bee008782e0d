package com.evvebex.ad;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.evvebex.oldad.AdImageLoader;
import com.evvebex.oldad.AdSelector;
import com.evvebex.oldad.AdType;
import com.evvebex.platform.Platform;

import per.sunmes.game.action.CallAction;
import per.sunmes.lesrb.callback.Listener;
import per.sunmes.lesrb.input.ClickHandler;
import per.sunmes.lesrb.scene.Panel;
import per.sunmes.lesrb.util.GameState;

/**
 * The own banner ad at the bottom of the stage. It shows itself on the first act after it is
 * added to its scene (so the scene's show/hide listeners, set after adding, see it), and only
 * when a banner ad has an image. A click opens the app's store page and is reported.
 */
public class BannerAdActor extends Panel {
	/**
	 * Full stage width, 110 units high, anchored at the stage's bottom-left corner.
	 */
	private static final float HEIGHT = 110;

	private final Image adImage;
	private String pkg;

	public BannerAdActor() {
		setSize(GameState.stage.getWidth(), HEIGHT);
		setPosition(0, 0);
		setVisible(false);

		adImage = new Image();
		adImage.setSize(getWidth(), getHeight());
		addActor(adImage);
		adImage.addListener(new ClickHandler(new Listener() {
			@Override
			public void onEvent(Object data) {
				Platform.openMarketPage(pkg);
				AdSelector.reportAdClick(pkg, AdType.bannerAd, "Banner");
			}
		}));

		addAction(new CallAction() {
			@Override
			public void invoke() {
				show();
			}
		});
	}

	@Override
	public void show() {
		if (!Platform.canShowAd()) {
			return;
		}
		// An empty name means there is no banner ad. When the image is not loaded, region stays
		// null and the actor stays hidden.
		String ad = AdSelector.getBannerAd(true);
		TextureRegion region = ad.length() == 0 ? null : AdImageLoader.getTexture(ad, AdType.bannerAd);
		if (region == null) {
			return;
		}
		// Set only once an image is found, so a click always reports the ad being shown.
		pkg = ad;
		adImage.setDrawable(new TextureRegionDrawable(region));
		super.show();
	}

	@Override
	protected void onShow() {
	}

	@Override
	protected void onHide() {
	}
}
