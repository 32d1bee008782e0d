package per.sunmes.lesrb.entity;

/**
 * Updated once a frame by BaseGame.
 */
public interface Entity {
    /**
     * delta is the frame time passed by BaseGame.
     */
    void update(float delta);
}
