/*
 * Pooled record of one trail sample: its position, width, angle and timestamp, plus the collision
 * box assigned to it during an update.
 */
package app.scene;

import app.pool.PoolItem;
import geom.Box;

public final class TrailPoint extends PoolItem
{
    public long timestamp;
    public float x = 0.0f;
    public float y = 0.0f;
    public float width = 0.0f;
    public float offset = 0.0f;
    public float angle = 0.0f;
    /** Tint for the juice of a hit; 0 means untinted. */
    public int color;
    
    public Box shape = null;
    public boolean alive = true;
  
    /**
     * Sets alive back to true so a reused point starts live.
     */
    @Override
    public final void clearState() {
        alive = true;
    }
}
