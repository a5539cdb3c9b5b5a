package app.sprite;

import app.pool.PoolItem;

public final class PooledItem extends PoolItem {

    /**
     * Only bonus is reset; color, x and sprite keep their last values.
     */
    @Override
    public final void clearState() {
        bonus = false;
    }

    public int color;
    public float x;
    public boolean bonus;
    public HudPanel sprite;
}
