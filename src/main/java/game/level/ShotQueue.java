/*
 * Holds one round's six shape slots, the current slot index and its time budget, plus the owning
 * scene.
 */
package game.level;

import shapes.ShapeInfo;

public final class ShotQueue
{
    public ShotQueue( LevelScene owner )
    {
        slots = new ShapeInfo[6];
        this.owner = owner;
    }

    public final LevelScene owner;

    public int index;

    public final ShapeInfo[] slots;

    public float elapsed;

}
