/*
 * Counts hits in a run, with one timer per hit kept in history, and ends the run through
 * onSegment. A run ends when 64 hits have piled up, or when more than 3.0 of delta time passes
 * after its newest hit. onInit, onSegment and onRemoved are empty hooks for subclasses, and
 * isExcluded always returns false.
 */
package app.scene;

import app.sprite.FrameState;
import game.level.SpriteBase;

public class LineTracker implements FruitListener, TrailHandler {
   /**
    * Shared instance built once when the class loads.
    */
   public static final LineTracker EMPTY = new LineTracker();
   public int count = 0;
   public float[] history = null;
   public float lastX = 0.0F;
   public float lastY = 0.0F;

   public LineTracker() {
      this.history = new float[64];
   }

   /**
    * onSegment is called only for runs of two or more hits, and it gets the position of the run's
    * last hit. A single hit is dropped without a report.
    */
   public void flush(int count) {
      if (count > 1) {
         this.onSegment(count, this.lastX, this.lastY);
      }

      this.count = 0;
      this.history[0] = 0.0F;
   }

   @Override
   public boolean isExcluded(SpriteBase fruit) {
      return false;
   }

   public void onInit(SpriteBase fruit, TrailPoint point) {
   }

   @Override
   public void onHit(SpriteBase fruit, TrailPoint point) {
      this.onInit(fruit, point);
      // Flushing at 64 first keeps the write index inside the 64 slots, and reports the full run
      // with its own last hit before this hit's position is stored.
      if (this.count >= 64) {
         this.flush(this.count);
      }
      this.lastX = fruit.posX;
      this.lastY = fruit.posY;

      float[] history = this.history;
      int index = this.count;
      this.count = index + 1;
      // Each new hit starts a fresh timer at 0, so only the newest hit's entry keeps growing.
      history[index] = 0.0F;
   }

   @Override
   public void onRemoved(SpriteBase fruit) {
   }

   public void onSegment(int count, float x, float y) {
   }

   @Override
   public void onUpdate(FrameState state) {
      // Any error thrown here, including one from an onSegment override, is printed and not passed
      // to the caller.
      try {
         if (this.count > 0) {
            int last = this.count - 1;
            float[] history = this.history;
            // Example: with a delta of 0.5 per frame and no new hit, the seventh frame reaches
            // 3.5, which is above 3.0, so the run is flushed.
            history[last] += state.delta;
            if (this.history[last] > 3.0F) {
               this.flush(this.count);
            }
         }
      } catch (Throwable e) {
         e.printStackTrace();
      }

   }
}
