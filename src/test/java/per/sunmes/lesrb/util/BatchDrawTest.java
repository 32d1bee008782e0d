package per.sunmes.lesrb.util;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.evvebex.game.GameTestSupport;

import org.junit.Test;

/** The draw helpers that every tile and board uses leave the batch's own tint as they found it. */
public class BatchDrawTest {
	@Test
	public void drawingAnActorRestoresTheBatchColor() {
		GameTestSupport.start();
		SpriteBatch batch = new SpriteBatch();
		// A tint unlike the actor's red, so a colour left over from the actor would show.
		batch.setColor(Color.YELLOW);
		Actor actor = new Actor();
		actor.setColor(Color.RED);
		batch.begin();
		BatchDraw.drawRegionInActor(batch, 0.5f, TextureUtil.getRegion("dialog/golden.png"), actor);
		batch.end();
		// Equal to the yellow set before drawing, whatever the actor's colour.
		assertEquals(Color.YELLOW, batch.getColor());
		batch.dispose();
	}
}
