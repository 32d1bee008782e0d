package com.evvebex.ad;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.evvebex.oldad.AdImageLoader;
import com.evvebex.oldad.AdSelector;
import com.evvebex.oldad.AdType;
import com.evvebex.platform.Platform;

import per.sunmes.lesrb.callback.Listener;
import per.sunmes.lesrb.input.ClickHandler;
import per.sunmes.lesrb.manager.ResourceManager;
import per.sunmes.lesrb.scene.Panel;
import per.sunmes.lesrb.util.TextureUtil;

/**
 * The full-screen own ad: the least shown full ad over a dimmed stage, with a close button. A
 * click on the image opens the app's store page, is reported and closes the ad. With no ad
 * available show() leaves it hidden.
 */
public class FullAdActor extends Panel {
	private static final float MAX_WIDTH = 640, MAX_HEIGHT = 1000;

	private final String pos;
	private final Image adImage;
	private final Group closeButton;
	private String pkg;

	public FullAdActor(String pos) {
		this.pos = pos;
		initSize();

		// The dim background takes the touches meant for the scene below.
		addActor(TextureUtil.createDimImage());

		adImage = new Image();
		addActor(adImage);
		adImage.addListener(new ClickHandler(new Listener() {
			@Override
			public void onEvent(Object data) {
				Platform.openMarketPage(pkg);
				AdSelector.reportAdClick(pkg, AdType.fullAd, FullAdActor.this.pos);
				// The ad closes after the store page is opened and the click is reported.
				close();
			}
		}));

		closeButton = createCloseButton();
		addActor(closeButton);
		closeButton.addListener(new ClickHandler(new Listener() {
			@Override
			public void onEvent(Object data) {
				close();
			}
		}));
	}

	/** A dark square with a white cross, drawn from the blank drawable. */
	private static Group createCloseButton() {
		Group g = new Group();
		// A 72 by 72 square. Two 52 by 8 bars, centred at (36, 36) and turned plus and minus 45
		// degrees, form the cross.
		g.setSize(72, 72);
		Image back = new Image(ResourceManager.getBlank());
		back.setSize(72, 72);
		back.setColor(new Color(0.2f, 0.2f, 0.2f, 0.9f));
		g.addActor(back);
		for (int i = 0; i < 2; i++) {
			Image bar = new Image(ResourceManager.getBlank());
			bar.setSize(52, 8);
			bar.setOrigin(Align.center);
			bar.setPosition(36, 36, Align.center);
			bar.setRotation(i == 0 ? 45 : -45);
			// Touches on the bars go to the back image and bubble up to the group's listener, so
			// the whole square acts as the button.
			bar.setTouchable(Touchable.disabled);
			g.addActor(bar);
		}
		return g;
	}

	@Override
	public void show() {
		if (!Platform.canShowAd()) {
			return;
		}
		String ad = AdSelector.getFullAd(true);
		TextureRegion region = ad.length() == 0 ? null : AdImageLoader.getTexture(ad, AdType.fullAd);
		// With no ad or no loaded image, the panel stays hidden and pkg keeps its old value.
		if (region == null) {
			return;
		}
		pkg = ad;
		adImage.setDrawable(new TextureRegionDrawable(region));
		// Fitted inside MAX_WIDTH x MAX_HEIGHT, keeping the image's shape.
		float scale = Math.min(MAX_WIDTH / region.getRegionWidth(), MAX_HEIGHT / region.getRegionHeight());
		// Smaller images are scaled up as well. Examples: 800x1200 gives scale 0.8 and 640x960;
		// 320x400 gives scale 2 and 640x800.
		adImage.setSize(region.getRegionWidth() * scale, region.getRegionHeight() * scale);
		adImage.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
		// Placed 8 units inside the image's top-right corner, so this must come after the image is
		// sized and placed.
		closeButton.setPosition(adImage.getRight() - 8, adImage.getTop() - 8, Align.topRight);
		super.show();
	}

	@Override
	protected void onShow() {
	}

	@Override
	protected void onHide() {
	}
}
