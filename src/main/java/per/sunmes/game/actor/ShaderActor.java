/*
 * Draws one texture region filling the actor, optionally through a custom shader. With a shader
 * set, draw swaps it into the batch and lets the callback set shader state. It then draws and puts
 * back whatever shader the batch had before.
 */
package per.sunmes.game.actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Actor;
import per.sunmes.lesrb.callback.ShaderCallback;
import per.sunmes.lesrb.util.BatchDraw;

public final class ShaderActor extends Actor {
    private TextureRegion region;
    private ShaderProgram shader;
    private ShaderCallback shaderCallback;
    private ShaderProgram previousShader;

    public ShaderActor(TextureRegion region) {
        this.region = region;

        setSize(region.getRegionWidth(), region.getRegionHeight());
    }

    public final void setShaderCallback(ShaderCallback shaderCallback) {
        this.shaderCallback = shaderCallback;
    }

    public final void setShader(ShaderProgram shader) {
        this.shader = shader;
    }

    @Override
    public final void draw(Batch batch, float parentAlpha) {

        if (region == null) {
            return;
        }

        if (shader != null) {
            previousShader = batch.getShader();

            batch.setShader(shader);

            // The callback runs after the shader is bound to the batch, so it can set values on
            // that shader before the draw.
            if (shaderCallback != null) {
                shaderCallback.apply(shader);
            }

            BatchDraw.drawRegionInActor(batch, parentAlpha, region, this);
            // Restoring the earlier shader keeps later actors on the batch drawing with it.
            batch.setShader(previousShader);
        } else {
            BatchDraw.drawRegionInActor(batch, parentAlpha, region, this);
        }

    }

}
