/*
 * Empty abstract Panel subtype serving as the common base of panels such as DialogActor.
 */
package per.sunmes.game.actor;

import per.sunmes.lesrb.scene.Panel;

public abstract class BaseActor extends Panel {
}
