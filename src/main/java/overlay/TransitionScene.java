/*
 * Base of the overlay scenes. It hands the parent a null context, reports itself opaque and turns
 * the reset, enter, pause and release hooks into no-ops, so next and paused change only from
 * outside.
 */
package overlay;

import fruit.Scene;

/**
 * An overlay over another scene, next. It has no game context, and the lifecycle calls leave it
 * alone: the host sets next and paused itself.
 */
public abstract class TransitionScene extends Scene {
    public Scene next = null;
    public final SceneHost host;

    public TransitionScene(SceneHost host, int id) {
        super(null, id);
        this.host = host;
    }

    @Override
    public boolean isOpaque() {
        return true;
    }

    @Override
    public void reset() {
    }

    @Override
    public void enter() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void release() {
    }
}
