/*
 * Static helpers for scene2d actors. They size and center actors against the stage or another
 * actor, and fetch regions and drawables from ResourceManager with the shared filter applied. They
 * also build images, a bitmap font rendered from per-character regions into a frame buffer, and
 * animations cut from a grid of frames. The stage helpers read GameState.stage, which must be set
 * first.
 */
package per.sunmes.lesrb.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;

import per.sunmes.game.actor.AnimationActor;
import per.sunmes.lesrb.manager.ResourceManager;

public final class TextureUtil {
    /**
     * Applied by getRegion, getDrawable and createFont to the textures they hand out; Nearest
     * keeps pixel art sharp when scaled.
     */
    public static Texture.TextureFilter filter = Texture.TextureFilter.Nearest;

    /**
     * 与stage大小一致
     *
     * @param a actor大小被改变
     */
    public static void fitToStage(Actor a) {
        a.setSize(GameState.stage.getWidth(), GameState.stage.getHeight());
    }

    /**
     * 在指定actor中央
     *
     * @param a      中央actor
     * @param centre 目标位置区域
     */
    public static void centerOn(Actor a, Actor centre) {
        // The target point is centre's midpoint in centre's parent coordinates, so this lines a up
        // only when both actors share a parent; setCenterAt is for a child of centre.
        a.setPosition(
                centre.getX() + centre.getWidth() / 2,
                centre.getY() + centre.getHeight() / 2,
                Align.center
        );
    }

    /**
     * 将其中心移动到指定actor自身坐标系的中心点
     *
     * @param a      中央actor
     * @param centre 目标位置区域
     */
    public static void setCenterAt(Actor a, Actor centre) {
        a.setPosition(
                centre.getWidth() / 2,
                centre.getHeight() / 2,
                Align.center
        );
    }

    /**
     * 禁用事件处理
     */
    public static void disableTouch(Actor a) {
        a.setTouchable(Touchable.disabled);
    }

    /**
     * 创建一个不启用transform的Group
     *
     * @return a new instance of {@link Group}
     */
    public static Group createGroup() {
        Group g = new Group();
        // Without transform, the group's children are drawn without its rotation and scale, and
        // the batch skips the extra flush that a transformed group needs.
        g.setTransform(false);
        return g;
    }

    /**
     * 创建一个字符集的Font
     *
     * @param characters 所有字符
     * @param regions    textureRegion 和 字符一一对应
     */
    public static BitmapFont createFont(String characters, Array<TextureRegion> regions) {
        // Width sums each region plus a 4 pixel gap, and height is the tallest region. Regions of
        // 10x16 and 12x14 give w 30 and h 16, so the buffer becomes 32 by 16 after rounding up to
        // powers of two.
        int w = 0, h = 0;
        for (int i = 0; i < characters.length(); i++) {
            TextureRegion r = regions.get(i);
            h = (h < r.getRegionHeight()) ? r.getRegionHeight() : h;
            w += r.getRegionWidth() + 4;
        }

        FrameBuffer fb = new FrameBuffer(Pixmap.Format.RGBA8888, MathUtils.nextPowerOfTwo(w), MathUtils.nextPowerOfTwo(h), false);
        OrthographicCamera c = new OrthographicCamera(fb.getWidth(), fb.getHeight());
        // Moving the camera by half the buffer puts the world origin at the buffer's bottom-left
        // corner, so drawing coordinates equal pixel positions.
        c.translate(fb.getWidth() / 2, fb.getHeight() / 2);
        SpriteBatch batch = new SpriteBatch();

        // 设置缩放过滤方式
        fb.getColorBufferTexture().setFilter(filter, filter);

        fb.begin();
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        c.update();
        batch.setProjectionMatrix(c.combined);
        batch.begin();
        int x = 0;
        for (int i = 0; i < regions.size; i++) {
            TextureRegion r = regions.get(i);
            // A negative height flips each region vertically within rows 0 to its height, so that
            // glyph rectangles starting at srcY 0 read it upright from the frame buffer texture.
            batch.draw(r, x, r.getRegionHeight(), r.getRegionWidth(), -r.getRegionHeight());
            x += r.getRegionWidth() + 4; //4 为字符间距
        }
        batch.end();
        fb.end();
        // The rendered pixels live on in the frame buffer, so only the temporary batch is released
        // here.
        batch.dispose();

        // Ending the frame buffer resets the GL viewport to the full back buffer, so the stage
        // viewport is reapplied for later drawing.
        GameState.stage.getViewport().apply();

        //为BitmapFont创建Glyphs和Position字符
        BitmapFont.BitmapFontData data = new BitmapFont.BitmapFontData();
        data.setLineHeight(h);
        data.capHeight = h;
        data.xHeight = h;

        x = 0; //重置x坐标
        for (int i = 0; i < characters.length(); i++) {
            // 对齐字符
            int xadvance = regions.get(i).getRegionWidth();
            BitmapFont.Glyph glyph = new BitmapFont.Glyph();
            glyph.id = characters.charAt(i);
            // srcX follows the same 4 pixel spacing used when drawing, so each glyph rectangle
            // lands on its own region in the buffer.
            glyph.srcX = x;
            glyph.srcY = 0;
            glyph.yoffset = -regions.get(i).getRegionHeight();
            glyph.xadvance = xadvance;
            glyph.width = xadvance;
            glyph.height = regions.get(i).getRegionHeight();
            data.setGlyph(characters.charAt(i), glyph);

            x += xadvance + 4; //4 为字符间距
        }

        TextureRegion region = new TextureRegion(fb.getColorBufferTexture(), 0, 0, fb.getWidth(), fb.getHeight());

        BitmapFont font = new BitmapFont(data, region, false);

        // The frame buffer is not disposed here because the font's texture belongs to it;
        // ResourceManager takes it for later release.
        ResourceManager.addDisposable(fb);

        return font;
    }

    public static TextureRegion getRegion(String s) {
        // A null filter skips the change, and the filter is only set when either texture filter
        // differs.
        Texture.TextureFilter f = filter;
        TextureRegion outReg = ResourceManager.getRegion(s);
        if (f != null) {
            Texture t = outReg.getTexture();
            if (t.getMagFilter() != f || t.getMinFilter() != f) {
                t.setFilter(f, f);
            }
        }
        return outReg;
    }

    public static Image createImage(String s) {
        return new Image(getDrawable(s));
    }

    /**
     * 获取Drawable并设置其texture的过滤方式
     */
    public static Drawable getDrawable(String s) {
        // The cast throws ClassCastException if ResourceManager returns any other Drawable type.
        TextureRegionDrawable outDrawable = (TextureRegionDrawable) ResourceManager.getDrawable(s);
        Texture t = outDrawable.getRegion().getTexture();
        if (t.getMagFilter() != filter || t.getMinFilter() != filter) {
            t.setFilter(filter, filter);
        }
        return outDrawable;
    }

    public static Image createStageImage() {
        Image img = new Image(ResourceManager.getBlank());
        img.setSize(GameState.stage.getWidth(), GameState.stage.getHeight());
        return img;
    }

    /**
     * 填满整个stage图片
     *
     * @param img 填充image
     */
    public static void fillStage(Image img) {
        img.setScaling(Scaling.fill);
        img.setOrigin(Align.center);
        img.setSize(GameState.stage.getWidth(), GameState.stage.getHeight());
    }

    /**
     * 半透明黑色遮罩
     */
    public static Image createDimImage() {
        Image img = createStageImage();
        // Black at 60 percent opacity over the whole stage darkens what lies behind it.
        img.setColor(0, 0, 0, 0.6f);
        return img;
    }

    /**
     * 按网格切分region生成动画
     * 参数未被使用，固定为8列2行、第0到15帧、每帧0.015秒
     */
    public static AnimationActor createAnimationGrid(String region, int cols, int rows, int startFrame, int maxI, float delay) {
        TextureRegion baseTexture = TextureUtil.getRegion(region);
        return buildAnimation(baseTexture, 8, 2, 0, 15, 0.015f);
    }

    /**
     * 按单行strip切分region生成动画
     *
     * @param region 动画名（必须为strip集合）
     * @param maxI   最大帧数
     * @param delay  每一帧的时间延迟
     */
    public static AnimationActor createAnimationStrip(String region, int cols, int maxI, float delay) {
        TextureRegion baseTexture = TextureUtil.getRegion(region);
        // A strip is a single row, so frames 0 to maxI inclusive are taken from cols equal slices.
        return buildAnimation(baseTexture, cols, 1, 0, maxI, delay);
    }

    /**
     * Frames are numbered row by row from 0. Indices below startFrame are skipped, and the inner
     * loop stops past maxFrame. With cols 4, rows 2, startFrame 2 and maxFrame 5, the frames are
     * 2, 3, 4 and 5: the first two from row 0 and the rest from row 1.
     */
    private static AnimationActor buildAnimation(TextureRegion region, int cols, int rows, int startFrame, int maxFrame, float delay) {
        Array<TextureRegion> regionsList = new Array<>();
        int i = 0;
        // 获取动画集合
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < cols; x++) {
                //从第n帧开始录制动画
                if (i < startFrame) {
                    i++;
                    continue;
                }

                //录制到第n帧结束
                if (i > maxFrame) {
                    break;
                }

                // Frame size uses integer division, so a 100 pixel wide region in 3 columns gives
                // 33 pixel frames and its last pixel column is never used.
                TextureRegion tempTexture = new TextureRegion(region.getTexture(),
                        region.getRegionX() + x * (region.getRegionWidth() / cols),
                        region.getRegionY() + y * (region.getRegionHeight() / rows),
                        region.getRegionWidth() / cols,
                        region.getRegionHeight() / rows);
                regionsList.add(tempTexture);

                i++;
            }
        }

        AnimationActor a = new AnimationActor();
        a.setFrames(regionsList, delay);
        return a;
    }

    /**
     * 返回索引，如果没有，则返回-1
     *
     * @param target 去寻找目标
     * @param arr    数组去寻找
     * @return index
     */
    public static <T> int indexOf(T target, T[] arr) {
        // Compares with ==, so it finds the same object rather than an equal one; a null target
        // matches the first null element.
        for (int i = 0; i < arr.length; i++) {
            if (arr[i] == target) {
                return i;
            }
        }
        return -1;
    }
}
