package com.evvebex.ad;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.evvebex.oldad.AdConfig;
import com.evvebex.oldad.AdImageLoader;
import com.evvebex.oldad.AdSelector;
import com.evvebex.oldad.AdType;
import com.evvebex.platform.Platform;
import com.evvebex.util.IndexedCount;

import per.sunmes.lesrb.callback.Listener;
import per.sunmes.lesrb.input.ClickHandler;

/**
 * A row of own icon ads, the least shown first. A click opens the app's store page and is
 * reported. Without cached icons it shows nothing.
 */
public class IconAdBtns extends Group {
	public enum IconAdLayout {
		Horizontal
	}

	/**
	 * At most three icons are shown.
	 */
	private static final int MAX_ICONS = 3;
	private static final float ICON_SIZE = 130;

	private final String pos;
	/** Distance from one icon to the next (icon size plus the gap). */
	private float spacing = ICON_SIZE + 20;

	private final Listener clickListener = new Listener() {
		@Override
		public void onEvent(Object data) {
			// ClickHandler passes the actor the handler is attached to, here the icon Image. Its
			// user object is the package set in refresh.
			String pkg = (String) ((Actor) data).getUserObject();
			Platform.openMarketPage(pkg);
			AdSelector.reportAdClick(pkg, AdType.iconAd, pos);
		}
	};

	public IconAdBtns(String pos) {
		this.pos = pos;
	}

	/** Only the horizontal row is laid out. */
	public void setLayout(IconAdLayout layout, float spacing) {
		this.spacing = spacing;
		layoutIcons();
	}

	/** Picks the icons (least shown first) and counts them as shown; the panels call it in onShow. */
	public void refresh() {
		clearChildren();
		Array<IndexedCount> ads = AdSelector.getIconAds();
		// The indexes are into the list as it stands now (the server refresh may replace it).
		String[] list = AdConfig.iconAdList;
		Preferences prefs = AdConfig.getPreferences();
		// An icon with no loaded image is skipped and does not count, so a later ad can fill its
		// place.
		for (int i = 0; i < ads.size && getChildren().size < MAX_ICONS; i++) {
			IndexedCount ad = ads.get(i);
			// An index past the current list ends the row.
			if (list == null || ad.index >= list.length) {
				break;
			}
			String pkg = list[ad.index];
			TextureRegion region = AdImageLoader.getTexture(pkg, AdType.iconAd);
			if (region == null) {
				continue;
			}
			Image icon = new Image(region);
			icon.setSize(ICON_SIZE, ICON_SIZE);
			icon.setUserObject(pkg);
			icon.addListener(new ClickHandler(clickListener));
			addActor(icon);
			// Counted as shown only when the icon is actually added; the count is kept per
			// package.
			prefs.putInteger(pkg + "_showTimes_iconad", ad.count + 1);
		}
		// One flush for all icons; it runs even when none were added.
		prefs.flush();
		layoutIcons();
	}

	/** Lays the icons out and sizes the group to them, keeping its centre where it was. */
	private void layoutIcons() {
		// The centre is read before resizing so the group stays centred on the same point.
		float cx = getX(Align.center);
		float cy = getY(Align.center);
		int n = getChildren().size;
		// Example: 3 icons at spacing 150 give 2 * 150 + 130 = 430 units of width.
		float length = n == 0 ? 0 : (n - 1) * spacing + ICON_SIZE;
		for (int i = 0; i < n; i++) {
			getChildren().get(i).setPosition(i * spacing, 0);
		}
		setSize(length, n == 0 ? 0 : ICON_SIZE);
		setPosition(cx, cy, Align.center);
	}
}
