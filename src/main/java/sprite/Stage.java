/*
 * Turns the layer's callbacks into abstract hooks, each one a single forward. The pairing does not
 * follow the names: reset runs onEnter and enter runs onResume. All overrides are final, so
 * subclasses act only through the hooks, and the per-frame onUpdate is empty.
 */
package sprite;

import app.scene.TrailPoint;
import app.sprite.FrameState;
import fruit.Scene;
import game.level.SpriteBase;

/**
 * Base of the menu-like stages: passes the host and layer calls on to the on... hooks.
 */
public abstract class Stage extends Scene {
    /** The context, under the name the stages use. */
    public final FrameState host;

    public Stage(FrameState fs, int id) {
        super(fs, id);
        this.host = fs;
    }

    /**
     * A sprite left play.
     */
    public abstract void checkComplete(SpriteBase sprite);

    public abstract boolean isHeld(SpriteBase sprite);

    public abstract void onTouchMove(int index, float x, float y);

    public abstract void onSpriteHit(SpriteBase sprite, TrailPoint point);

    public abstract void onTouch(float x, float y, int type);

    public abstract void onResume();

    public abstract void onEnter();

    public abstract void onExit();

    @Override
    public final void reset() {
        onEnter();
    }

    @Override
    public final void enter() {
        onResume();
    }

    @Override
    public final void release() {
        onExit();
    }

    @Override
    public final void handleTouch(float x, float y, int action) {
        onTouch(x, y, action);
        // Action 2 also reaches onTouchMove, always as index 0, after onTouch has seen it.
        if (action == 2) {
            onTouchMove(0, x, y);
        }
    }

    @Override
    public final void onRemoved(SpriteBase sprite) {
        // Called for each removal the layer reports, so checkComplete sees every sprite that
        // leaves.
        checkComplete(sprite);
    }

    @Override
    public final boolean isExcluded(SpriteBase sprite) {
        return isHeld(sprite);
    }

    @Override
    public final void onHit(SpriteBase sprite, TrailPoint point) {
        onSpriteHit(sprite, point);
    }

    @Override
    public final void onUpdate(FrameState fs) {
    }
}
