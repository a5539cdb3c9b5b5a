package game.level;

/** Bounding box and orientation computed for a sprite. */
public final class Bounds {
    public float angle;
    public float left;
    public float right;
    public float bottom;
    public float top;
    /**
     * volatile makes writes to this flag visible across threads without locking.
     */
    public volatile boolean dirty;

    public Bounds() {
        this.left = 0.0f;
        this.right = 0.0f;
        this.bottom = 0.0f;
        this.top = 0.0f;
        // Starts dirty so the bounds are computed before first use.
        this.dirty = true;
    }
}
