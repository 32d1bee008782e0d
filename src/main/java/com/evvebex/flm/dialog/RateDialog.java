/*
 * Builds a rate-us panel with a ribbon title, a text image, a rate button and a close button in
 * the corner. The dialog closes straight away from the close button. After the rate button hands
 * off to the platform's rating flow, it closes after a 0.2-second delay.
 */
package com.evvebex.flm.dialog;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.evvebex.platform.Platform;
import per.sunmes.game.action.CallAction;
import per.sunmes.lesrb.callback.Listener;
import per.sunmes.lesrb.input.ClickHandler;
import per.sunmes.game.actor.BaseActor;
import per.sunmes.lesrb.util.TextureUtil;

public final class RateDialog extends BaseActor {
	private Image rateButton;

	public RateDialog() {
		initSize();

		// background
		Image background = TextureUtil.createImage("xpic/diban1.png");
		addActor(background);
		TextureUtil.setCenterAt(background, this);
		// ribbon
		Image caidai = TextureUtil.createImage("dialog/caidai1.png");
		addActor(caidai);
		TextureUtil.setCenterAt(caidai, this);
		caidai.moveBy(0, 180);
		// title
		Image ratetitle = TextureUtil.createImage("dialog/rate-us.png");
		addActor(ratetitle);
		TextureUtil.centerOn(ratetitle, caidai);
		ratetitle.moveBy(0, 25);
		// text image
		Image text = TextureUtil.createImage("dialog/fankui-zi.png");
		addActor(text);
		TextureUtil.centerOn(text, background);
		// Puts the text's top edge flush with the ribbon's bottom edge.
		text.setY(caidai.getY() - text.getHeight());

		// rate button
		rateButton = TextureUtil.createImage("dialog/rate.png");
		addActor(rateButton);
		rateButton.setPosition(getWidth() / 2, background.getY() + 55, Align.bottom);
		// close button
		Image remove = TextureUtil.createImage("dialog/guanbi-anniu.png");
		addActor(remove);
		// Pins the close button's top-right corner to the background's top-right corner.
		remove.setPosition(background.getX() + background.getWidth(), background.getY() + background.getHeight(),
				Align.topRight);

		// listeners
		remove.addListener(new ClickHandler(new Listener() {
			@Override
			public void onEvent(Object o) {
				close();
			}
		}));
		rateButton.addListener(new ClickHandler(new Listener() {
			@Override
			public void onEvent(Object o) {
				Platform.rateApp();
				// Clearing this dialog's actions first means repeated taps restart the 0.2-second
				// delay instead of queuing several closes.
				clearActions();
				addAction(Actions.sequence(Actions.delay(0.2f), new CallAction() {
					@Override
					public void invoke() {
						close();
					}
				}));
			}
		}));
	}

	@Override
	protected void onShow() {

	}

	@Override
	protected void onHide() {

	}
}
