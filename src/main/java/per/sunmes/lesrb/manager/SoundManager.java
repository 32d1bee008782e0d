/*
 * Holds one background music track, on-demand sound effects and the music and sound on/off
 * switches behind static methods that create the instance on first use. Music is streamed straight
 * from ResourceManager.getFile, while sounds go through the shared AssetManager and are loaded
 * synchronously. Toggling a switch notifies the matching listeners and, for music, pauses or
 * resumes the current track. dispose releases the track and the sound map and drops the instance,
 * so the next call starts over with both switches on and both volumes at 1.
 */
package per.sunmes.lesrb.manager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Array;

import java.util.HashMap;
import java.util.Map;

import per.sunmes.lesrb.callback.Listener;
import per.sunmes.lesrb.util.GameState;

public final class SoundManager {

    private static SoundManager instance;

    private boolean musicEnabled = true;
    private boolean soundEnabled = true;
    private Array<Listener<Boolean>> musicListeners;
    private Array<Listener<Boolean>> soundListeners;

    private Map<String, Sound> sounds;


    private Music music; //当前播放音乐
    private String musicName;
    private float musicVolume;
    private float soundVolume;

    private static SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }

    /**
     * Only acts when an instance exists, so calling it twice or before any use does nothing.
     */
    public static void dispose() {
        if (instance != null) {
            if (instance.music != null) {
                instance.music.dispose();
                instance.music = null;
            }
            for (Sound s : instance.sounds.values()) {
                s.dispose();
            }
            instance.sounds.clear();

            instance = null;
        }
    }

    public static boolean isMusicEnabled() {
        return getInstance().musicEnabled;
    }

    public static boolean isSoundEnabled() {
        return getInstance().soundEnabled;
    }

    public static void setMusicEnabled(boolean enabled) {
        SoundManager manager = getInstance();
        if (manager.musicEnabled == enabled) {
            return; //重复赋值
        }
        manager.musicEnabled = enabled;

        for (Listener<Boolean> l : manager.musicListeners) {
            l.onEvent(enabled);
        }

        // Listeners hear the change before the track reacts. Pausing rather than stopping keeps
        // the playback position, so re-enabling resumes where it left off; a track loaded while
        // music was off is first started here.
        if (manager.music != null) {
            if (manager.musicEnabled && !manager.music.isPlaying()) {
                manager.music.play();
                manager.music.setVolume(manager.musicVolume);
            } else if (!manager.musicEnabled && manager.music.isPlaying()) {
                manager.music.pause();
            }
        }
    }

    public static void setSoundEnabled(boolean enabled) {
        SoundManager manager = getInstance();
        if (manager.soundEnabled == enabled) {
            return; //重复赋值
        }
        manager.soundEnabled = enabled;

        for (Listener<Boolean> l : manager.soundListeners) {
            l.onEvent(enabled);
        }
    }

    public static Music playMusic(String music) {
        return getInstance().startMusic(music);
    }

    public static Music playMusicOnce(String music) {
        // startMusic turns looping on for a newly loaded track, so it is turned off afterwards; a
        // null result means the file was missing or unreadable.
        Music m = getInstance().startMusic(music);
        if (m != null) {
            m.setLooping(false);
        }
        return m;
    }

    /**
     * 加载声音，音效开启时播放
     */
    public static Sound playSound(String s) {
        SoundManager manager = getInstance();
        // The sound is loaded and returned even when effects are off, so callers still get the
        // handle.
        Sound sound = loadSound(s);
        if (sound != null && manager.soundEnabled) {
            sound.play(manager.soundVolume);
        }
        return sound;
    }

    public static String getMusicName() {
        return getInstance().musicName;
    }

    private static Sound loadSound(String s) {
        Sound result;
        try {
            // Loading blocks until this one asset is ready; any exception, including one for an
            // unknown path, is logged and turns into null.
            if (!ResourceManager.getAssetManager().isLoaded(s, Sound.class)) {
                ResourceManager.getAssetManager().load(s, Sound.class);
                ResourceManager.getAssetManager().finishLoadingAsset(s);
            }
            result = ResourceManager.getAssetManager().get(s, Sound.class);
        } catch (Exception e) {
            e.printStackTrace();
            GameState.config.error("getLoadAssetSound> asset load sound named [" + s + "] faild!");
            result = null;
        }
        return result;
    }

    private Music startMusic(String music) {
        if (this.music != null) {
            // Asking for the track that is already loaded resumes it instead of reloading it, and
            // leaves its looping flag as it is; any other name disposes the old track first.
            if (musicName.equals(music)) {
                //同一首音乐则不重新加载
                if (musicEnabled) {
                    this.music.play();
                    this.music.setVolume(musicVolume);
                }
                return this.music;
            } else {
                this.music.dispose();
                this.music = null;
            }
        }
        // A missing file returns null and leaves no track loaded.
        if (!ResourceManager.getFile(music).exists()) {
            GameState.config.error("PlayMusic> music named [" + music + "] not found!");
            return null;
        }
        this.music = Gdx.audio.newMusic(ResourceManager.getFile(music));
        if (this.music == null) {
            GameState.config.error("PlayMusic> music named [" + music + "] read error!");
            return null;
        } else {
            // With music off the track is still loaded but not started, so a later
            // setMusicEnabled(true) can start it.
            if (musicEnabled) {
                this.music.play();
                this.music.setVolume(musicVolume);
            }
        }
        this.music.setLooping(true);
        this.musicName = music;
        return this.music;
    }

    private SoundManager() {
        musicListeners = new Array<>();
        soundListeners = new Array<>();
        sounds = new HashMap<>();

        musicVolume = 1f;
        soundVolume = 1f;
    }

}
