/*
 * Base libGDX application listener that builds one Stage on a shared root layer and drives
 * per-frame updates from global GameState lists. create calls the subclass's setupGame first. It
 * then fills in any defaults left unset (logger, 1280x720 stage size, viewport, batch, stage),
 * wires input, and calls onReady last. render updates free entities, then free actors, then the
 * stage, recording logic and draw times. dispose calls teardown before releasing the batch, the
 * stage and the managers.
 */
package per.sunmes.game;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import per.sunmes.lesrb.callback.Config;
import per.sunmes.lesrb.entity.Entity;
import per.sunmes.lesrb.manager.LayerManager;
import per.sunmes.lesrb.manager.ResourceManager;
import per.sunmes.lesrb.manager.SoundManager;
import per.sunmes.lesrb.util.GameState;

public abstract class BaseGame implements ApplicationListener {
    /**
     * Set in create and cleared in dispose, giving static access to the running game.
     */
    public static BaseGame instance;

    protected Stage stage;
    protected Batch batch;

    private Viewport viewport;
    private long frameStartNanos;
    private float delta;
    /**
     * Set once the batch exists; dispose frees the batch only when this is true.
     */
    private boolean ready;

    public abstract void setupGame();

    public abstract void teardown();

    public abstract void onReady();

    @Override
    public void create() {
        instance = this;
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.input.setCatchBackKey(true);
        // Runs before the defaults below, so anything a subclass sets here is kept:
        // GameState.config, the stage size, the viewport, the batch or the stage.
        setupGame();
        if (GameState.config == null) {
            GameState.config = new Config() {
                @Override
                public void info(String log) {
                    System.out.println(log);
                }

                @Override
                public void error(String log) {
                    System.out.println(log);
                }
            };
        }
        ResourceManager.load();
        SoundManager.getMusicName();
        LayerManager.getRoot();
        // Non-positive sizes fall back to 1280x720, which becomes the world size of the
        // ExtendViewport.
        if (GameState.stageWidth <= 0) {
            GameState.stageWidth = 1280;
        }

        if (GameState.stageHeight <= 0) {
            GameState.stageHeight = 720;
        }

        float width = GameState.stageWidth;
        float height = GameState.stageHeight;
        if (this.viewport == null) {
            this.viewport = new ExtendViewport(width, height);
        }
        if (this.batch == null) {
            this.batch = new SpriteBatch();
        }
        ready = true;

        if (this.stage == null) {
            this.stage = new Stage(this.viewport, this.batch);
        }

        // The stage receives input and holds the shared root layer, and LayerManager's input
        // listener sees every event that reaches the stage.
        Gdx.input.setInputProcessor(this.stage);
        this.stage.addActor(LayerManager.getRoot());
        this.stage.addListener(LayerManager.getInputListener());

        GameState.stage = stage;

        // The subclass hook runs after GameState.stage is assigned, so it can use the stage.
        onReady();
    }

    @Override
    public void resize(int width, int height) {
        this.viewport.update(width, height);
    }

    @Override
    public void resume() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void render() {

        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);//重绘
        frameStartNanos = System.nanoTime();

        delta = Gdx.graphics.getDeltaTime();

        float delta = this.delta;

        // 逻辑层

        // 独立更新的内容
        if (GameState.entityList.size > 0) {
            // An entity that throws is skipped for this frame only; the exception is discarded and
            // the remaining entities still update.
            for (Entity en : GameState.entityList) {
                try {
                    en.update(delta);
                } catch (Exception ignore) {
                }
            }
        }

        // 独立更新的内容
        if (GameState.actorList.size > 0) {
            for (int i = 0; i < GameState.actorList.size; i++) {
                GameState.actorList.get(i).act(delta);
            }
            // Actors with no actions left are dropped from the list. The i-- after removeIndex
            // revisits the slot the next actor shifted into; for example, removing index 2 of 5
            // moves the old index 3 down to 2.
            for (int i = 0; i < GameState.actorList.size; i++) {
                if (!GameState.actorList.get(i).hasActions()) {
                    GameState.actorList.removeIndex(i);
                    i--;
                }
            }
        }

        stage.act(this.delta);//运行actor类动作

        // logicTime covers all updates since frameStartNanos, in nanoseconds; drawTime is what
        // stage.draw adds after that.
        GameState.logicTime = System.nanoTime() - frameStartNanos;

        this.stage.draw();//运行actor类的draw方法

        GameState.drawTime = System.nanoTime() - frameStartNanos - GameState.logicTime;
    }

    @Override
    public void dispose() {

        // Subclass cleanup runs first, while the batch and stage still exist.
        teardown();

        if (batch != null && ready) {
            this.batch.dispose();
            this.batch = null;
        }
        if (stage != null) {
            this.stage.dispose();
            this.stage = null;
        }

        ResourceManager.dispose();
        SoundManager.dispose();
        LayerManager.dispose();

        instance = null;
    }

}
