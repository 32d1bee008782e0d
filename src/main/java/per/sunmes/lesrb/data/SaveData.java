package per.sunmes.lesrb.data;

import java.util.TreeMap;

/**
 * What the game saves: the stars got in each level, and the music and sound settings.
 */
public final class SaveData {
    /**
     * Level to best stars; a level is missing until it is passed.
     */
    public final TreeMap<Integer, Integer> stars = new TreeMap<>();
    public boolean musicEnabled = true;
    public boolean soundEnabled = true;
}
