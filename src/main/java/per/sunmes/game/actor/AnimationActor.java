/*
 * Frame-by-frame sprite: act advances an index into a TextureRegion array by accumulated delta
 * time, and draw renders the current frame centred in the actor. Playback loops by default. With
 * looping off it stops on the last frame, optionally removes itself, and waits for reset.
 */
package per.sunmes.game.actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import per.sunmes.lesrb.util.BatchDraw;

public final class AnimationActor extends Actor {
    private int frameCount = 1;
    private TextureRegion[] frames;
    private boolean playing;
    private float frameDuration;
    private boolean looping = true;
    private int frameIndex;
    private float elapsed;
    private boolean removeOnFinish = false;

    public AnimationActor() {
        playing = true;
        // Touch is disabled so the animation never intercepts input.
        setTouchable(Touchable.disabled);
    }

    /**
     * Copies the settings but shares the same frames array; the playback position starts at frame
     * 0.
     */
    public AnimationActor(AnimationActor sprite) {
        this();
        this.frameCount = sprite.frameCount;
        this.frames = sprite.frames;
        setSize(sprite.getWidth(), sprite.getHeight());
        this.frameDuration = sprite.frameDuration;
        this.looping = sprite.looping;
        this.playing = sprite.playing;
        this.removeOnFinish = sprite.removeOnFinish;
    }

    public final void setRemoveOnFinish(boolean removeOnFinish) {
        this.removeOnFinish = removeOnFinish;
    }

    public final TextureRegion[] getFrames() {
        return this.frames;
    }

    /**
     * Needs at least one region, because the actor takes its size from the first; playback
     * position returns to frame 0.
     */
    public final void setFrames(Array<TextureRegion> frames, float duration) {
        frameCount = frames.size;
        this.frames = new TextureRegion[frameCount];
        frameDuration = duration;
        elapsed = 0;
        frameIndex = 0;

        for (int i = 0; i < frames.size; i++) {
            this.frames[i] = frames.get(i);
        }

        setSize(this.frames[0].getRegionWidth(), this.frames[0].getRegionHeight());
    }

    public final void disableLoop(boolean disable) {
        looping = false;
    }

    @Override
    public final void act(float delta) {
        super.act(delta);
        if (!playing || (this.frames == null)) {
            return;
        }

        elapsed += delta;

        // elapsed is zeroed instead of reduced by frameDuration, so leftover time is dropped: with
        // frameDuration 0.1 and a steady delta of 0.016, each frame lasts 7 ticks, or 0.112
        // seconds.
        if (elapsed >= frameDuration) {

            elapsed = 0;//重置帧读取周期

            if (frameIndex < frameCount - 1) {//没到最后一帧
                frameIndex++;//增加当前帧
            } else if (!looping) {//不循环

                playing = false;//不再播放，等待重置
                if (removeOnFinish) {
                    remove();
                }

            } else {
                frameIndex = 0;//重置为第0帧
            }
        }
    }

    @Override
    public final void draw(Batch batch, float parentAlpha) {

        if (this.frames == null) {
            return;
        }

        BatchDraw.drawRegionCentered(batch, parentAlpha, this.frames[frameIndex], this);
    }

    /**
     * Restarts from frame 0 and resumes playback, including after a non-looping run has stopped.
     */
    public final void reset() {
        elapsed = 0;
        frameIndex = 0;
        playing = true;
    }
}
