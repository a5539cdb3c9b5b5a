/*
 * Turns ScoredScene's callbacks into hooks for rounds: enter calls resume, release calls clear,
 * onSegment calls spawn, isExcluded calls canSee and onRemoved calls onDrop. enter and release are
 * final, so rounds change behaviour only through these hooks.
 */
package app.sprite;

import fruit.ScoredScene;
import game.level.SpriteBase;

/**
 * Base of the play rounds: passes the host and layer calls on to the hooks the rounds override.
 */
public abstract class Screen extends ScoredScene {
    /** The context under the names the rounds use. */
    public final FrameState lock;
    public final FrameState game;
    public final FrameState host;

    public Screen(FrameState fs, int id) {
        super(fs, id);
        this.lock = fs;
        this.game = fs;
        this.host = fs;
    }

    @Override
    public final void enter() {
        resume();
    }

    /**
     * Restarts the clock; rounds also take the layers' callbacks back here.
     */
    public void resume() {
        // An override of resume must call super.resume(), or ScoredScene.enter never runs on
        // entry.
        super.enter();
    }

    @Override
    public final void release() {
        clear();
    }

    /**
     * Clears the round's leftovers before another scene takes the layers.
     */
    public void clear() {
    }

    /**
     * The bonus for a run of count hits ending at (x, y).
     */
    public void spawn(int count, float x, float y) {
    }

    @Override
    public void onSegment(int count, float x, float y) {
        spawn(count, x, y);
    }

    /**
     * True for a sprite that hit tests must skip.
     */
    public boolean canSee(SpriteBase s) {
        // By default no sprite is skipped.
        return false;
    }

    @Override
    public boolean isExcluded(SpriteBase s) {
        return canSee(s);
    }

    /**
     * A fruit left play.
     */
    public void onDrop(SpriteBase s) {
    }

    @Override
    public void onRemoved(SpriteBase s) {
        onDrop(s);
    }
}
