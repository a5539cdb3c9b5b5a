package app.sprite;

import app.pool.PoolItem;

public final class PooledItem extends PoolItem {

    /**
     * Only active is reset; kind, speed and owner keep their last values.
     */
    @Override
    public final void clearState() {
        active = false;
    }

    public int kind;
    public float speed;
    public boolean active;
    public HudPanel owner;
}
