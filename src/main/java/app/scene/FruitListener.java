package app.scene;

import game.level.SpriteBase;

/**
 * Receives each fruit that FruitLayer.update disables, before it is recycled.
 */
public interface FruitListener {
   void onRemoved(SpriteBase fruit);
}
