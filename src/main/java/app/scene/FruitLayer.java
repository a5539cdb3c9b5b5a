/*
 * Tracks the fruits in flight from spawn to removal. spawn takes a sprite from one of four pools
 * chosen by the card, fills in its motion and adds it to activeFruits. update advances each
 * enabled fruit, decides from its bounds or position whether it can still be drawn or has left for
 * good, reports disabled fruits to listener and recycles them. draw renders the enabled fruits.
 * Every access to activeFruits holds that list's lock, while update and draw loop over their own
 * snapshot arrays filled by collectFruits. listener must be set before update disables any fruit.
 */
package app.scene;

import app.pool.Pool;
import app.sprite.FrameState;
import app.sprite.GameTextures;
import collections.ItemIterator;
import com.braririo.tfssfyja.FruitsActivity;
import device.ScreenMetrics;
import effects.Grid;
import game.level.Bounds;
import game.level.SpriteBase;
import game.spawn.Card;
import java.util.Random;
import javax.microedition.khronos.opengles.GL10;
import math.Vector3;
import scene.GlRenderer;
import scene.Scene;
import style.Palette;
import util.CardList;

public final class FruitLayer extends Scene {
   /**
    * The four pools differ only by the kind passed to FruitPool, which picks the object type each
    * pool creates. spawn decides which pool a card draws from.
    */
   public final FruitPool bombPool = new FruitPool(this, 1);
   public CardList activeFruits = null;
   public final FruitPool defaultPool;
   public SpriteBase[] drawFruits = null;
   public float halfHeight = 0.0F;
   public float halfWidth = 0.0F;
   public SpriteBase[] fruitArray = null;
   public final Grid grid;
   public FruitListener listener = null;
   public int liveCount = 0;
   /**
    * Pushes the position limits past the screen edges, so a fruit's centre can go 80 units beyond
    * an edge before it is hidden or dropped.
    */
   public final float margin = 80.0F;
   public float maxX = 0.0F;
   public float maxY = 0.0F;
   /**
    * The cast selects the FruitPool constructor that takes a Scene, so this pool passes 32 to Pool
    * where the other two-argument pools pass 16.
    */
   public final FruitPool normalPool = new FruitPool((Scene)this, 0);
   public final Random random;
   public final FruitPool specialPool = new FruitPool(this, 2);
   public final CardList sparkPool;

   public FruitLayer(FrameState state) {
      super(state);
      this.fruitArray = null;
      this.drawFruits = null;
      this.halfWidth = 0.0F;
      this.halfHeight = 0.0F;
      this.maxX = 0.0F;
      this.maxY = 0.0F;
      this.liveCount = 0;
      this.random = new Random();
      this.listener = null;
      // The grid is shared by the fruits that defaultPool creates. Every one of its cells gets the
      // same anchor below.
      this.grid = new Grid(this.context.textures, GameTextures.huohuaFrames);

      for(int index = 0; index < this.grid.frameCount; ++index) {
         this.grid.cells[index].setAnchor(-0.5F, -0.55F);
      }

      this.grid.spacing = 0.17F;
      this.defaultPool = new FruitPool(this);
      this.activeFruits = new CardList(32, 4);
      // update fills fruitArray and draw fills drawFruits, so neither one overwrites the snapshot
      // the other is looping over.
      this.fruitArray = new SpriteBase[32];
      this.drawFruits = new SpriteBase[32];
      // Integer division comes before the float conversion. Example: a width of 1280 gives centerX
      // 640, halfWidth 720 and maxX 640, and a height of 720 gives halfHeight 440 and maxY 360.
      float centerX = (float)(ScreenMetrics.width / 2);
      float margin = this.margin;
      this.halfWidth = centerX + margin;
      float centerY = (float)(ScreenMetrics.height / 2);
      this.halfHeight = margin + centerY;
      this.maxX = centerX;
      this.maxY = centerY;
      this.sparkPool = new CardList(5);
   }

   /**
    * Copies the live list into out under the lock and returns its size. out must hold that many
    * entries. Slots past count keep whatever an earlier call left in them, so callers read only
    * the first count entries.
    */
   public final int collectFruits(SpriteBase[] out) {
      int count;
      synchronized(this.activeFruits) {
         count = this.activeFruits.size();
         this.activeFruits.toArray(out);
      }

      return count;
   }

   /**
    * Removes every fruit whose enabled flag is false and returns it to its pool through recycle.
    * update calls this once after its loop, so listeners see each fruit before it is recycled.
    */
   public final void removeDead() {
      synchronized(this.activeFruits) {
         ItemIterator iterator = this.activeFruits.iterator();

         while(iterator.hasNext()) {
            SpriteBase fruit = (SpriteBase)iterator.next();
            if (!fruit.enabled) {
               iterator.remove();
               fruit.recycle();
            }
         }
      }
   }

   /**
    * Unlike removeDead, this drops every fruit whatever its state, and disables each one first.
    */
   public final void clear() {
      synchronized(this.activeFruits) {
         ItemIterator iterator = this.activeFruits.iterator();

         while(iterator.hasNext()) {
            SpriteBase fruit = (SpriteBase)iterator.next();
            fruit.enabled = false;
            iterator.remove();
            fruit.recycle();
         }
      }
   }

   /**
    * Works from a snapshot, so spawn or removeDead can change the live list during drawing without
    * disturbing this loop.
    */
   public final void draw(GlRenderer renderer) {
      SpriteBase[] fruits = this.drawFruits;
      int count = this.collectFruits(fruits);
      GL10 gl = renderer.gl;
      gl.glEnable(GL10.GL_DEPTH_TEST);
      gl.glDepthFunc(GL10.GL_LESS);
      // The alpha test throws away nearly clear fragments (alpha 0.1 or less) before they reach
      // the depth buffer. Without it, transparent corners would block fruits drawn behind them.
      gl.glEnable(GL10.GL_ALPHA_TEST);
      gl.glAlphaFunc(GL10.GL_GREATER, 0.1F);

      for(int index = 0; index < count; ++index) {
         SpriteBase fruit = fruits[index];
         if (fruit.enabled) {
            // The translation is added to the current matrix before each enabled fruit, giving
            // successive fruits different depths for the GL_LESS test.
            renderer.gl.glTranslatef(0.0F, 0.0F, 100.0F);
            fruit.draw(renderer, this.sparkPool);
         }
      }

      gl.glDisable(GL10.GL_ALPHA_TEST);
      gl.glDisable(GL10.GL_DEPTH_TEST);
   }

   public final void pauseAll() {
      synchronized(this.activeFruits) {
         ItemIterator iterator = this.activeFruits.iterator();

         while(iterator.hasNext()) {
            SpriteBase fruit = (SpriteBase)iterator.next();
            // reads the running activity; the value is not used
            FruitsActivity activity = FruitsActivity.instance;
         }
      }
   }

   /**
    * Chooses the pool from the card. A pinned card always uses defaultPool. Otherwise type 4 or 7
    * uses bombPool, type 5 uses specialPool and any other type uses normalPool. Example: an
    * unpinned card of type 7 gets a ShapeSprite from bombPool.
    */
   public final void spawn(Card card) {
      SpriteBase fruit;
      synchronized(this.activeFruits) {
         Pool pool;
         if (card.pinned) {
            pool = this.defaultPool;
         } else {
            int kind = card.type;
            if (kind == 4 || kind == 7) {
               pool = this.bombPool;
            } else if (kind == 5) {
               pool = this.specialPool;
            } else {
               pool = this.normalPool;
            }
         }

         // Only the obtain runs under the lock. The fruit is set up outside it and added at the
         // end, so update and draw never see it half configured.
         fruit = (SpriteBase)pool.obtain();
      }

      // The card type is stored on the fruit and indexes Palette.models, so it must be a valid
      // model index.
      int kind = fruit.frameCount = card.type;
      fruit.posX = card.startX;
      fruit.posY = card.startY;
      fruit.velX = card.velX;
      fruit.velY = card.velY;
      fruit.damping = card.gravity;
      fruit.moving = true;
      fruit.model = Palette.models[kind];
      if (card.pinned) {
         // reads the running activity; the value is not used
         FruitsActivity activity = FruitsActivity.instance;
      }

      fruit.angularVel = 12.0F;
      // Gives a starting angle in the range [0, 90).
      fruit.rotation = this.random.nextFloat() * 90.0F;
      Vector3 axis = fruit.rotationAxis;
      float[] values = card.axis;
      double x = values[0];
      double y = values[1];
      double z = values[2];
      axis.x = x;
      axis.y = y;
      axis.z = z;
      synchronized(this.activeFruits) {
         this.activeFruits.add(fruit);
      }
   }

   /**
    * Only fruits that are enabled when the snapshot is taken get advanced and checked. A fruit
    * disabled somewhere else is skipped here, is not reported to listener, and is still removed by
    * removeDead at the end.
    */
   public final void update(FrameState state) {
      int count = this.collectFruits(this.fruitArray);
      int live = 0;

      for(int index = 0; index < count; ++index) {
         SpriteBase fruit = this.fruitArray[index];
         if (fruit.enabled) {
            fruit.advance(state.delta);
            // This block handles whole fruits whose bounds are not dirty. If the bounds are past
            // the lower limit or either side limit, only the outward-moving case disables the
            // fruit. In every such case the break skips the position checks below for this frame.
            checkBounds: {
               if (fruit.enabled) {
                  if (!fruit.paired) {
                     if (!fruit.bounds.dirty) {
                        Bounds bounds = fruit.bounds;
                        if (bounds.top < -this.maxY) {
                           if (fruit.velY < 0.0F) {
                              fruit.drawable = false;
                              fruit.enabled = false;
                           }
                           break checkBounds;
                        }

                        float left = bounds.left;
                        float maxX = this.maxX;
                        if (left > maxX) {
                           if (fruit.velX > 0.0F) {
                              fruit.drawable = false;
                              fruit.enabled = false;
                           }
                           break checkBounds;
                        }

                        if (bounds.right < -maxX) {
                           if (fruit.velX < 0.0F) {
                              fruit.drawable = false;
                              fruit.enabled = false;
                           }
                           break checkBounds;
                        }
                     }

                     // When the bounds are dirty, or no bounds limit was crossed, the centre is
                     // checked against the margin limits. Past either side, or below the bottom,
                     // the fruit is hidden, and it is disabled only if it is moving outward.
                     float x = fruit.posX;
                     float halfWidth = this.halfWidth;
                     if (x > halfWidth) {
                        fruit.drawable = false;
                        if (fruit.velX > 0.0F) {
                           fruit.enabled = false;
                        }
                     } else if (x < -halfWidth) {
                        fruit.drawable = false;
                        if (fruit.velX < 0.0F) {
                           fruit.enabled = false;
                        }
                     } else {
                        float y = fruit.posY;
                        float halfHeight = this.halfHeight;
                        if (y < -halfHeight) {
                           fruit.drawable = false;
                           if (fruit.velY < 0.0F) {
                              fruit.enabled = false;
                           }
                        } else if (y > halfHeight) {
                           // Above the top limit the fruit is only hidden and never disabled, so a
                           // fruit thrown high stays alive and can fall back into view.
                           fruit.drawable = false;
                        } else {
                           fruit.drawable = true;
                        }
                     }
                  } else {
                     // a split fruit: both halves are checked separately
                     float x = fruit.posX;
                     // The front half is at position plus offset and moves at velocity plus
                     // offsetVel. The back half uses position minus offset and velocity minus
                     // offsetVel. Example: with posX 700, offsetX 50 and halfWidth 720, the front
                     // half at 750 is hidden (and gone if moving right), while the back half at
                     // 650 stays visible.
                     float y = fruit.posY;
                     float offsetX = fruit.offsetX;
                     float offsetY = fruit.offsetY;
                     float frontX = x + offsetX;
                     float frontY = y + offsetY;
                     float halfWidth = this.halfWidth;
                     boolean frontVisible;
                     boolean frontGone;
                     if (frontX > halfWidth) {
                        frontVisible = false;
                        frontGone = fruit.velX + fruit.offsetVelX > 0.0F;
                     } else if (frontX < -halfWidth) {
                        frontVisible = false;
                        frontGone = fruit.velX + fruit.offsetVelX < 0.0F;
                     } else {
                        frontVisible = true;
                        frontGone = false;
                     }

                     if (frontVisible) {
                        float halfHeight = this.halfHeight;
                        if (frontY > halfHeight) {
                           frontVisible = false;
                        } else if (frontY < -halfHeight) {
                           frontVisible = false;
                           if (fruit.velY + fruit.offsetVelY < 0.0F) {
                              frontGone = true;
                           }
                        }
                     }

                     fruit.drawFront = frontVisible;
                     float backX = x - offsetX;
                     float backY = y - offsetY;
                     boolean backVisible;
                     boolean backGone;
                     if (backX > halfWidth) {
                        backVisible = false;
                        backGone = fruit.velX - fruit.offsetVelX > 0.0F;
                     } else if (backX < -halfWidth) {
                        backVisible = false;
                        backGone = fruit.velX - fruit.offsetVelX < 0.0F;
                     } else {
                        backVisible = true;
                        backGone = false;
                     }

                     if (backVisible) {
                        float halfHeight = this.halfHeight;
                        if (backY > halfHeight) {
                           backVisible = false;
                        } else if (backY < -halfHeight) {
                           if (!backGone && fruit.velY - fruit.offsetVelY < 0.0F) {
                              backVisible = false;
                              backGone = true;
                           } else {
                              backVisible = false;
                           }
                        }
                     }

                     fruit.drawBack = backVisible;
                     // A split fruit is disabled only when both halves have left for good. If just
                     // one half has left, the fruit stays enabled and only that half stops
                     // drawing.
                     if (frontGone && backGone) {
                        fruit.enabled = false;
                     }
                  }
               }
            }

            // listener is called for every fruit that advance or the checks above disabled this
            // frame, so it must not be null by then.
            if (!fruit.enabled) {
               this.listener.onRemoved(fruit);
            } else {
               ++live;
            }
         }
      }

      // liveCount is the number of fruits still enabled after this frame's checks.
      this.removeDead();
      this.liveCount = live;
   }
}
