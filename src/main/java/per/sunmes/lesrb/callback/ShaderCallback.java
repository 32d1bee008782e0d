package per.sunmes.lesrb.callback;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

/**
 * Sets a shader's uniforms after it is bound and before drawing.
 */
public interface ShaderCallback {
    /**
     * The shader is already bound, so uniforms set here apply to the next draw.
     */
    void apply(ShaderProgram shader);
}
