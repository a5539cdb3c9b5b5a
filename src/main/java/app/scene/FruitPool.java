/*
 * Pool whose create builds the object type chosen by kind: 0 gives SpriteBase, 1 ShapeSprite, 2
 * CollidingBody, 3 a ShapeSprite using the owning layer's grid, and any other value TrailPoint.
 * The constructors differ in the number passed to Pool and in how kind is set.
 */
package app.scene;

import app.pool.Pool;
import game.level.CollidingBody;
import game.level.ShapeSprite;
import game.level.SpriteBase;
import scene.Scene;

public final class FruitPool extends Pool {
   public final int kind;
   public final Scene owner;

   public FruitPool(FruitLayer layer, int kind) {
      super(16);
      this.kind = kind;
      this.owner = layer;
   }

   public FruitPool(Scene owner, int kind) {
      super(32);
      this.kind = kind;
      this.owner = owner;
   }

   public FruitPool(FruitLayer layer) {
      super(8);
      this.kind = 3;
      this.owner = layer;
   }

   @Override
   public final Object create() {
      switch (this.kind) {
         case 0:
            return new SpriteBase();
         case 1:
            return new ShapeSprite();
         case 2:
            return new CollidingBody();
         case 3:
            // Kind 3 needs owner to be a FruitLayer, or this cast throws. The one-argument
            // constructor always gives a FruitLayer owner.
            return new ShapeSprite(((FruitLayer)this.owner).grid);
         default:
            return new TrailPoint();
      }
   }
}
