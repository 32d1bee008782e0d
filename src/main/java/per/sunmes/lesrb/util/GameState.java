/*
 * Global holders for the current stage and its size, the Config that other code logs errors
 * through, two long time values, and shared actor and entity lists.
 */
package per.sunmes.lesrb.util;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;

import per.sunmes.lesrb.callback.Config;
import per.sunmes.lesrb.entity.Entity;

public final class GameState{

    public static Stage stage;

    public static long logicTime;
    public static long drawTime;

    public static int stageWidth;
    public static int stageHeight;

    public static Config config;

    public static final Array<Actor> actorList = new Array<>();
    public static final Array<Entity> entityList = new Array<>();
}
