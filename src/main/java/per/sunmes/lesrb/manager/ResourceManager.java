/*
 * Keeps one AssetManager, created on first use, whose resolver sends each name through getFile, so
 * absolute paths and internal assets load the same way. Textures from getRegion live in that
 * manager, while textures made in code are tracked in disposables. dispose releases both and
 * clears the cached blank, and the next call creates a new manager.
 */
package per.sunmes.lesrb.manager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import java.io.File;

/**
 * Loads the game's files: internal files (assets), or absolute paths such as the ad image cache.
 */
public final class ResourceManager {
    private static AssetManager assetManager;
    private static final Array<Disposable> disposables = new Array<>();
    private static Drawable blank;

    public static void load() {
        if (assetManager == null) {
            assetManager = new AssetManager(new FileHandleResolver() {
                @Override
                public FileHandle resolve(String fileName) {
                    // Every asset the manager loads is resolved here, so an absolute name is read
                    // from disk instead of from the internal assets.
                    return getFile(fileName);
                }
            });
        }
    }

    public static AssetManager getAssetManager() {
        load();
        return assetManager;
    }

    public static FileHandle getFile(String name) {
        return new File(name).isAbsolute() ? Gdx.files.absolute(name) : Gdx.files.internal(name);
    }

    /**
     * The whole texture of that file, loaded at once if it is not loaded yet.
     */
    public static TextureRegion getRegion(String name) {
        AssetManager manager = getAssetManager();
        if (!manager.isLoaded(name, Texture.class)) {
            manager.load(name, Texture.class);
            // finishLoadingAsset blocks until this texture is ready, so the call always returns a
            // loaded texture, even for a large file.
            manager.finishLoadingAsset(name);
        }
        // Each call wraps the same managed texture in a new region. The AssetManager disposes of
        // the texture, not the caller.
        return new TextureRegion(manager.get(name, Texture.class));
    }

    public static Drawable getDrawable(String name) {
        return new TextureRegionDrawable(getRegion(name));
    }

    /**
     * A white drawable made in code, to be tinted.
     */
    public static Drawable getBlank() {
        if (blank == null) {
            Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
            pixmap.setColor(1, 1, 1, 1);
            pixmap.fill();
            Texture texture = new Texture(pixmap);
            // Once built, the Texture holds its own copy of the pixels, so the Pixmap can be freed
            // here. The texture itself is added to disposables.
            pixmap.dispose();
            addDisposable(texture);
            blank = new TextureRegionDrawable(new TextureRegion(texture));
        }
        return blank;
    }

    public static void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    /**
     * The asset loaded under that name, else null.
     */
    public static Object get(String name) {
        AssetManager manager = getAssetManager();
        // isLoaded is checked first because AssetManager.get throws for a name it does not hold.
        return manager.isLoaded(name) ? manager.get(name) : null;
    }

    public static String readText(String name) {
        return getFile(name).readString("UTF-8");
    }

    public static void dispose() {
        if (assetManager != null) {
            // This unloads every texture the manager loaded, including the ones behind regions
            // that getRegion returned.
            assetManager.dispose();
            assetManager = null;
        }
        for (Disposable d : disposables) {
            d.dispose();
        }
        disposables.clear();
        // Cleared because its texture was disposed above, so the next getBlank makes a new one.
        blank = null;
    }
}
