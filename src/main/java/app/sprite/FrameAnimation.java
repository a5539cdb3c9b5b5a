/*
 * A Sprite driven by a keyframe array, its cached length and a duration; the constructor calls
 * reset(), which sets scale to the first keyframe and puts position back at 1.0.
 */
package app.sprite;

import style.TextureRegion;

public final class FrameAnimation
        extends Sprite
{
    public int length = 0;
    public float duration = 0.0f;
    public float position = 1.0f;
    public final float[] keyframes;

    public FrameAnimation(TextureRegion firstRegion, float[] keyframes, float duration)
    {
        super(firstRegion);
        this.keyframes = keyframes;
        this.length = keyframes.length;
        this.duration = duration;
        this.reset();
    }

    public final void reset()
    {
        // An empty keyframe array throws here, so construction needs at least one keyframe.
        this.scale = this.keyframes[0];
        this.position = 1.0f;
    }
}
