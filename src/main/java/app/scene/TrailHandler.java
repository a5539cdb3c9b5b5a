/*
 * Hooks TrailSystem calls to skip sprites, report hits and run per-frame work.
 */
package app.scene;

import app.sprite.FrameState;
import game.level.SpriteBase;

public interface TrailHandler
{
    boolean isExcluded(SpriteBase sprite);

    void onHit(SpriteBase sprite, TrailPoint point);

    void onUpdate(FrameState fc);
}
