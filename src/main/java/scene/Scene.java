/*
 * Template base: update forwards to tick and draw forwards to onDraw, both empty, so subclasses
 * override the hooks. context and frameState start as the same reference, and only frameState can
 * be reassigned.
 */
package scene;

import app.sprite.FrameState;

/**
 * Base of the shared layers.
 */
public abstract class Scene {
    public final FrameState context;
    /** The same context, for the layers that keep it under this name. */
    public FrameState frameState;

    public Scene(FrameState context) {
        this.context = context;
        this.frameState = context;
    }

    public void update(FrameState fs) {
        tick(fs);
    }

    public void tick(FrameState fs) {
    }

    public void draw(GlRenderer r) {
        onDraw(r);
    }

    public void onDraw(GlRenderer r) {
    }
}
