/*
 * Lazily creates one shared instance holding two digit bitmap fonts built from per-digit images,
 * and hands out labels with touch disabled. loadFonts must run before createDigitLabelA or
 * createDigitLabelB, since until then the fonts are null. It also queues the general font in the
 * asset manager, and createLabel can only get that font once loading has finished.
 */
package com.evvebex.game.util;

import android.support.graphics.drawable.GameHelper;

import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;

import per.sunmes.lesrb.manager.ResourceManager;
import per.sunmes.lesrb.util.TextureUtil;

public final class LabelFactory {
    private BitmapFont digitFontA, digitFontB;

    private static LabelFactory instance;
    /**
     * Created on first use; no synchronisation is shown.
     */
    private static LabelFactory getInstance() {
        if (instance == null)
            instance = new LabelFactory();
        return instance;
    }

    public static void loadFonts() {
        LabelFactory factory = getInstance();

        // bitmap font
        BitmapFontLoader.BitmapFontParameter parameters = new BitmapFontLoader.BitmapFontParameter();
        parameters.magFilter = TextureUtil.filter;
        parameters.minFilter = TextureUtil.filter;
        // This only queues the font; the later get in createLabel needs the asset manager to have
        // finished loading it.
        ResourceManager.getAssetManager().load("fnt/tongyong.fnt", BitmapFont.class, parameters);

        //// Level digits
        final String digits = "1234567890";
        Array<TextureRegion> regionArray = new Array<TextureRegion>();

        // create font for type A
        for (int i=0; i<digits.length(); i++) {
            // fa_N.png
            regionArray.add(TextureUtil.getRegion(GameHelper.Util.format(
                    "dialog/fa_%c.png", digits.charAt(i))));
        }

        factory.digitFontA = TextureUtil.createFont(digits, regionArray);
        // Emptied so the same array can collect the type B regions.
        regionArray.clear();

        // create font for type B
        for (int i = 0; i < digits.length(); i++) {
            // fb_N.png
            regionArray.add(TextureUtil.getRegion(GameHelper.Util.format(
                    "dialog/fb_%c.png", digits.charAt(i))));
        }

        factory.digitFontB = TextureUtil.createFont(digits, regionArray);
    }

    /**
     * Creates a default label
     */
    public static Label createLabel(String text) {
        Label label = new Label(text,
                new Label.LabelStyle(ResourceManager.getAssetManager().get("fnt/tongyong.fnt", BitmapFont.class),
                        Color.WHITE));
        TextureUtil.disableTouch(label);
        return label;
    }

    /**
     * create a digit label with style A
     */
    public static Label createDigitLabelA(String text) {
        // Each call builds a fresh LabelStyle around the shared font.
        Label result = new Label(text, new Label.LabelStyle(
                getInstance().digitFontA, Color.WHITE));
        TextureUtil.disableTouch(result);
        return result;
    }

    /**
     * create a digit label with style B
     */
    public static Label createDigitLabelB(String text) {
        Label result = new Label(text, new Label.LabelStyle(
                getInstance().digitFontB, Color.WHITE));
        TextureUtil.disableTouch(result);
        return result;
    }
}
