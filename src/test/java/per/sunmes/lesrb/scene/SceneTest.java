/*
 * Drives ScreenManager.changeScreen with a TestScene whose init adds two TestPanels and counts
 * builds, and whose onBackPressed counts back keys. One test checks that the new scene replaces
 * the old one, is built once, takes the stage width and has two effects. The other presses back
 * through GameTestSupport and checks that a shown panel takes the key, running its onHide and its
 * setOnHide listener once each, and that the scene gets the key only when no panel shows.
 */
package per.sunmes.lesrb.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.evvebex.game.GameTestSupport;

import org.junit.Test;

import per.sunmes.lesrb.manager.ScreenManager;

/** A scene change, and the back key reaching the shown panel or else the scene. */
public class SceneTest {
	static class TestScene extends Scene {
		int built, backs;
		TestPanel lower = new TestPanel(), upper = new TestPanel();

		@Override
		public void init() {
			built++;
			addActor(lower);
			addActor(upper);
			lower.initSize();
			upper.initSize();
		}

		@Override
		protected boolean onBackPressed() {
			backs++;
			return true;
		}
	}

	static class TestPanel extends Panel {
		int shown, hidden;

		@Override
		protected void onShow() {
			shown++;
		}

		@Override
		protected void onHide() {
			hidden++;
		}
	}

	@Test
	public void changeScreenReplacesTheSceneAtStageSize() {
		GameTestSupport.start();
		Scene old = GameTestSupport.scene();
		TestScene scene = new TestScene();
		ScreenManager.changeScreen(scene);
		assertSame(scene, GameTestSupport.scene());
		// The old scene is detached from the stage.
		assertNull(old.getParent());
		assertEquals(1, scene.built);
		assertEquals(GameTestSupport.stage().getWidth(), scene.getWidth(), 0);
		assertEquals(2, scene.effects.size());
	}

	@Test
	public void backGoesToTopmostShownPanelElseScene() {
		GameTestSupport.start();
		TestScene scene = new TestScene();
		ScreenManager.changeScreen(scene);
		final int[] hides = new int[1];
		// This listener runs alongside the panel's own onHide; both count once per hide.
		scene.lower.setOnHide(p -> hides[0]++);

		scene.lower.show();
		assertTrue(scene.lower.isVisible());
		GameTestSupport.pressBack();
		assertFalse(scene.lower.isVisible());
		assertEquals(1, scene.lower.hidden);
		assertEquals(1, hides[0]);
		// A shown panel took the key, so the scene never saw it.
		assertEquals(0, scene.backs);

		// Both panels shown, lower last: back hides lower and leaves upper visible.
		scene.upper.show();
		scene.lower.show();
		GameTestSupport.pressBack();
		assertFalse(scene.lower.isVisible());
		assertTrue(scene.upper.isVisible());

		scene.upper.hide();
		// With no panel shown, back reaches the scene's onBackPressed.
		GameTestSupport.pressBack();
		assertEquals(1, scene.backs);
	}
}
