/*
 * Base for switchable scenes, with empty hooks for subclasses. enter and pause set the scene's own
 * paused flag and the shared FrameState's paused flag. The FrameState writes happen while holding
 * that object's monitor, and enter also restarts its clock.
 */
package fruit;

import app.scene.LineTracker;
import app.sprite.FrameState;
import scene.GlRenderer;

/**
 * A scene the host switches between, by id. Every scene can take the shared layers' hit and
 * removal callbacks, through LineTracker.
 */
public abstract class Scene extends LineTracker {
    public final int id;
    /** The game context; null for the overlays. */
    public final FrameState context;
    public boolean paused = false;

    public Scene(FrameState context, int id) {
        this.context = context;
        this.id = id;
    }

    /**
     * Restarts the scene's content.
     */
    public void reset() {
    }

    /**
     * Starts or resumes the scene. The clock restarts from now, so time spent away never counts.
     */
    public void enter() {
        this.paused = false;
        FrameState fs = this.context;
        // context must be non-null here, as in pause.
        synchronized (fs) {
            fs.paused = false;
            // Setting lastTime to now makes the first delta after enter cover only time since
            // enter.
            fs.lastTime = System.nanoTime();
        }
    }

    public void pause() {
        this.paused = true;
        FrameState fs = this.context;
        synchronized (fs) {
            fs.paused = true;
        }
    }

    /**
     * Cleans up before another scene takes the shared layers.
     */
    public void release() {
    }

    /**
     * Opaque scenes are only drawn, and game time stands still under them.
     */
    public boolean isOpaque() {
        // By default a scene is not opaque.
        return false;
    }

    public void update(FrameState fs) {
    }

    public void draw(GlRenderer r) {
    }

    /**
     * action: 0 down, 1 or 3 up, 2 move. Design units, origin at the centre, y up.
     */
    public void handleTouch(float x, float y, int action) {
    }
}
