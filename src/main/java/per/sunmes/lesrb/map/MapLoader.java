package per.sunmes.lesrb.map;

import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;

import per.sunmes.lesrb.manager.ResourceManager;

/**
 * Loads Tiled maps from the game's files.
 */
public final class MapLoader {

    /**
     * The map at that path, or null when there is no such file.
     */
    public TiledMap load(String path) {
        // Checked first, so a missing level gives null instead of an exception from the loader.
        if (!ResourceManager.getFile(path).exists()) {
            return null;
        }
        return new TmxMapLoader().load(path);
    }
}
