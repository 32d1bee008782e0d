package per.sunmes.lesrb.scene;

import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * A group that its scene keeps acting, even while the scene's other content is held.
 */
public class Effect extends Group {
}
