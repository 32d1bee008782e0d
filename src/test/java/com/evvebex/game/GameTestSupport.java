package com.evvebex.game;

import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.evvebex.game.flm.MainGame;
import com.evvebex.platform.Platform;

import java.io.File;
import java.nio.IntBuffer;

import per.sunmes.lesrb.manager.ResourceManager;
import per.sunmes.lesrb.manager.ScreenManager;
import per.sunmes.lesrb.scene.Scene;
import per.sunmes.lesrb.util.GameState;

/**
 * Runs MainGame on libGDX's headless backend with a mocked GL, one frame at a time on the test's
 * thread.
 */
public final class GameTestSupport {
	public static MainGame game;

	static {
		// Nothing leaves this machine: the own-ad server's hosts go to a closed local port.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "9");
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		// A negative rate keeps the headless loop from rendering; frames() calls render on the
		// test's thread instead.
		config.updatesPerSecond = -1;
		// The empty application only sets up Gdx.app, files and the like. MainGame is created and
		// driven by hand.
		new HeadlessApplication(new ApplicationAdapter() {
		}, config);
		// stubOnly records no calls, so memory stays flat over the many GL calls of long tests.
		GL20 gl = mock(GL20.class, withSettings().stubOnly());
		// Nonzero handles, so shader and program creation do not fail against the mock.
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetShaderiv(anyInt(), anyInt(),
				org.mockito.ArgumentMatchers.any(IntBuffer.class));
		// Only GL_LINK_STATUS reads 1. Other program queries, such as the active uniform and
		// attribute counts, read 0.
		doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, (int) i.getArgument(1) == GL20.GL_LINK_STATUS ? 1 : 0))
				.when(gl).glGetProgramiv(anyInt(), anyInt(), org.mockito.ArgumentMatchers.any(IntBuffer.class));
		when(gl.glCheckFramebufferStatus(anyInt())).thenReturn(GL20.GL_FRAMEBUFFER_COMPLETE);
		Graphics graphics = mock(Graphics.class, withSettings().stubOnly());
		// A 720x1280 portrait screen, the same size launch passes to resize.
		when(graphics.getWidth()).thenReturn(720);
		when(graphics.getHeight()).thenReturn(1280);
		when(graphics.getBackBufferWidth()).thenReturn(720);
		when(graphics.getBackBufferHeight()).thenReturn(1280);
		// A fixed 1/60 s per frame, so frames(60) is one second of game time.
		when(graphics.getDeltaTime()).thenReturn(1 / 60f);
		when(graphics.getGL20()).thenReturn(gl);
		// Set after the application is built, so these mocks replace the headless backend's
		// graphics.
		Gdx.graphics = graphics;
		Gdx.gl = gl;
		Gdx.gl20 = gl;
	}

	/** A fresh game: no save file, no stored settings, no platform handler; past its loading screen. */
	public static MainGame start() {
		// The save file and the setting preferences go, so each test starts as a first run.
		new File(Gdx.files.getLocalStoragePath(), "savedata.dat").delete();
		Gdx.app.getPreferences("setting").clear();
		Gdx.app.getPreferences("setting").flush();
		MainGame started = launch();
		frames(200);
		return started;
	}

	/** The game started again as a new process would start it, keeping its files; on its loading screen. */
	public static MainGame launch() {
		if (game != null) {
			// The old game is disposed first, so its screens and assets do not carry over.
			game.dispose();
		}
		// Static state that outlives dispose is reset here, as a new process would have it.
		Platform.setHandler(null);
		set(per.sunmes.lesrb.manager.SaveManager.class, "instance", null);
		set(android.support.graphics.drawable.GameHelper.Util.class, "settings", null);
		set(Platform.class, "rated", false);
		game = new MainGame();
		game.create();
		game.resize(720, 1280);
		return game;
	}

	/** Sets a static field back to what a new process has. */
	public static void set(Class<?> type, String field, Object value) {
		try {
			java.lang.reflect.Field f = type.getDeclaredField(field);
			f.setAccessible(true);
			// The instance is null because only static fields are set here.
			f.set(null, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void frames(int n) {
		for (int i = 0; i < n; i++) {
			game.render();
		}
	}

	/** Runs frames until the condition holds, at most max of them; whether it holds. */
	public static boolean until(java.util.function.BooleanSupplier condition, int max) {
		// The condition is checked before each frame, so no frame runs if it already holds.
		for (int i = 0; i < max && !condition.getAsBoolean(); i++) {
			game.render();
		}
		return condition.getAsBoolean();
	}

	public static Stage stage() {
		return GameState.stage;
	}

	public static Scene scene() {
		return ScreenManager.getScene();
	}

	/** Touches the middle of the actor on the screen, down then up, and runs a frame. */
	public static void click(Actor actor) {
		Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		// Stage's touch methods take screen coordinates, whose y grows downward.
		stage().stageToScreenCoordinates(p);
		stage().touchDown((int) p.x, (int) p.y, 0, 0);
		// Down and up at the same point, with no move between, reads as a click.
		stage().touchUp((int) p.x, (int) p.y, 0, 0);
		frames(1);
	}

	/** The first visible image showing that asset file, searched depth first, or null. */
	public static Image image(Group root, String asset) {
		java.util.List<Image> all = images(root, asset);
		return all.isEmpty() ? null : all.get(0);
	}

	/** The visible images showing that asset file, depth first. */
	public static java.util.List<Image> images(Group root, String asset) {
		java.util.List<Image> out = new java.util.ArrayList<>();
		for (Actor a : root.getChildren()) {
			// A hidden actor is skipped along with everything inside it.
			if (!a.isVisible()) {
				continue;
			}
			if (a instanceof Image && ((Image) a).getDrawable() instanceof TextureRegionDrawable) {
				TextureRegion r = ((TextureRegionDrawable) ((Image) a).getDrawable()).getRegion();
				// getAssetFileName gives null for textures the asset manager did not load, such as
				// the blank, so those never match.
				if (asset.equals(assetName(r.getTexture()))) {
					out.add((Image) a);
				}
			}
			if (a instanceof Group) {
				out.addAll(images((Group) a, asset));
			}
		}
		return out;
	}

	public static String assetName(Texture texture) {
		return ResourceManager.getAssetManager().getAssetFileName(texture);
	}

	/** The first child of that type, searched depth first. */
	public static <T extends Actor> T find(Group root, Class<T> type) {
		for (Actor a : root.getChildren()) {
			// A match is returned without searching inside it.
			if (type.isInstance(a)) {
				return type.cast(a);
			}
			if (a instanceof Group) {
				T found = find((Group) a, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static void pressBack() {
		// ESCAPE counts as the back key for LayerManager's listener. No frame runs here.
		stage().keyDown(com.badlogic.gdx.Input.Keys.ESCAPE);
	}
}
