/*
 * Shared base for stages in which a set of StageEntity targets grow in, wait for the player to
 * slash one, then fly apart before the host is told which one was hit. The int state field moves
 * from 0 (entities growing) to 1 (cursor hint and trail active, waiting for a hit), then 2
 * (released sprites flying off), then -1 (host notified); update, onSpriteHit and checkComplete
 * drive these steps in that order. Subclasses fill entities and startIndex in their constructors.
 * Their onEnter calls super.onEnter, attaches a fruit sprite to each entity through spawnParticle,
 * then calls resetEntities and sets state to 0. The effect systems are copied from the FrameState,
 * so stages built from the same FrameState share them.
 */
package stage;

import math.Vector3;
import game.level.SpriteBase;
import app.pool.Pool;
import scene.GlRenderer;
import app.scene.BackgroundLayer;
import app.scene.FruitLayer;
import app.scene.Indicator;
import app.scene.ParticleSystem;
import app.scene.StainSystem;
import app.scene.TrailPoint;
import app.scene.TrailSystem;
import app.sprite.FrameState;
import sprite.Sprite;
import sprite.Stage;
import sprite.StageEntity;
import style.Palette;

public abstract class BaseStage extends Stage {

   /**
    * Filled by each subclass constructor. Only onEnter and onExit check it for null, so it must be
    * set before the first update, draw or hit.
    */
   public StageEntity[] entities = null;

   /**
    * 0 means entities are growing, 1 means waiting for a hit, 2 means hit sprites are flying off,
    * and -1 means the host was already notified, so checkComplete does nothing more.
    */
   public int state = 0;
   /**
    * Model index of the entity whose sprite was hit; it is handed to the host once every released
    * sprite is gone.
    */
   public int targetId = -1;
   /**
    * Entity index the cursor falls back to when a touch lands on no unselected entity.
    */
   public int startIndex = -1;
   public BackgroundLayer background = null;
   public StainSystem stainSystem = null;
   public FruitLayer fruitLayer = null;
   public ParticleSystem particleSystem = null;
   public TrailSystem trailSystem = null;
   public Indicator cursor = null;
   public float minScale = 0.3f;
   public float maxScale = 1.0f;
   public float scaleRate = 0.07f;
   public float touchX = 0f;
   public float touchY = 0f;
   /**
    * Set by a down touch (type 0) and cleared only in update while state is 1, so an earlier touch
    * stays pending until then.
    */
   public boolean touchPending = false;

   public BaseStage(FrameState fs, int index) {
      super(fs, index);

      background = fs.background;
      stainSystem = fs.stainSystem;
      fruitLayer = fs.fruitLayer;
      particleSystem = fs.particleSystem;
      trailSystem = fs.trailSystem;
      cursor = fs.cursor;
      state = 0;
      // These replace the field initialisers, so entities grow from 0.2 to 1.0 at 0.13 per unit of
      // delta, which takes about 6.15 units of delta in total.
      minScale = 0.2f;
      maxScale = 1.0f;
      scaleRate = 0.13f;
   }

   @Override
   public void checkComplete(SpriteBase sprite) {
      // Counts active entities whose released sprite is still enabled. The host is told only when
      // none remain, and setting state to -1 stops this from firing a second time.
      if (state == 2) {
         int activeCount = 0;
         for (StageEntity e : entities) {
            if (e.active && e.sprite.enabled) {
               activeCount++;
            }
         }
         if (activeCount == 0) {
            host.finish(targetId);
            state = -1;
         }
      } else {
         return;
      }
   }

   @Override
   public final boolean isHeld(SpriteBase s) {
      // A sprite counts as held only when it belongs to an entity flagged as selected.
      for (StageEntity e : entities) {
         if (e.selected && e.sprite == s) {
            return true;
         }
      }
      return false;
   }

   @Override
   public final void onTouchMove(int index, float x, float y) {
   }

   @Override
   public void onSpriteHit(SpriteBase s, TrailPoint tp) {
      // Only a hit during state 1 counts. Stains and particles are spawned before the entity
      // lookup, so a sprite that matches no entity still leaves effects but changes no state.
      if (state == 1) {
         s.delay = 1.5f;
         stainSystem.spawn(s, tp);
         particleSystem.emit(s, tp);

         int hitModel = s.modelIndex;
         int hitIndex = -1;
         // Entities are matched by modelIndex, which spawnParticle copied from each entity onto
         // its sprite.
         for (int i = 0; i < entities.length; i++) {
            if (entities[i].modelIndex == hitModel) {
               hitIndex = i;
               break;
            }
         }
         if (hitIndex == -1) {
            return;
         }

         // dirty stops update from animating the cursor, and phase 3 stops draw from showing it.
         cursor.dirty = true;
         cursor.phase = 3;
         targetId = hitModel;
         trailSystem.stopped = true;

         // Every active entity's sprite is released with that entity's own velocity and damping,
         // not only the hit one, so checkComplete waits for all of them.
         for (StageEntity e : entities) {
            if (e.active) {
               e.sprite.velX = e.velX;
               e.sprite.velY = e.velY;
               e.sprite.damping = e.damping;
               e.sprite.moving = true;
               e.onHit();
            }
         }
         state = 2;
      }
   }

   @Override
   public final void onTouch(float x, float y, int type) {
      touchX = x;
      touchY = y;
      if (type == 0) {
         touchPending = true;
      }
   }

   @Override
   public void update(FrameState fs) {
      int selectIndex;
      Indicator ind;
      float t;
      // The first unselected entity whose centre lies within 70 units on both axes wins, which is
      // a 140 by 140 box. If none matches, startIndex is used, so the cursor always restarts from
      // some entity.
      if (touchPending && state == 1) {
         selectIndex = startIndex;
         for (int i = 0; i < entities.length; i++) {
            StageEntity e = entities[i];
            if (!e.selected && Math.abs(touchX - e.x) < 70.0f && Math.abs(touchY - e.y) < 70.0f) {
               selectIndex = i;
               break;
            }
         }
         touchPending = false;
         ind = cursor;
         Sprite sel = entities[selectIndex];
         ind.originX = sel.x;
         ind.originY = sel.y;
         ind.launch();
      }

      // Entity state 0 grows to maxScale and then becomes 3 (full size); state 1 shrinks to
      // minScale and then becomes 2, which draw skips. Only growth copies the scale to the sprite.
      // Example: scale 0.95, rate 0.13 and delta 0.5 give 1.015, which is clamped to 1.0 and sets
      // state 3.
      for (int i = 0; i < entities.length; i++) {
         StageEntity e = entities[i];
         if (e.active) {
            switch (e.state) {
               case 0:
                  t = e.scale + scaleRate * fs.delta;
                  if (t >= maxScale) {
                     t = maxScale;
                     e.state = 3;
                  }
                  e.scale = t;
                  e.sprite.scale = e.scale;
                  break;
               case 1:
                  t = e.scale - scaleRate * fs.delta;
                  if (t <= minScale) {
                     t = minScale;
                     e.state = 2;
                  }
                  e.scale = t;
                  break;
               case 2:
               case 3:
                  break;
            }
            // A single subtraction or addition keeps the angle within ±360 as long as one step
            // turns less than 360 degrees.
            e.angle += e.angularVel * fs.delta;
            if (e.angle > 360.0f) {
               e.angle -= 360.0f;
            }
            if (e.angle < -360.0f) {
               e.angle += 360.0f;
            }
         }
      }

      stainSystem.update(fs);
      fruitLayer.update(fs);
      particleSystem.update(fs);
      trailSystem.update(fs);

      // The growth phase ends once every active entity is at full size (state 3). Inactive
      // entities are ignored, so an array with no active entity switches at once.
      if (state == 0) {
         boolean allHit = true;
         for (StageEntity e : entities) {
            if (e.active && e.state != 3) {
               allHit = false;
               break;
            }
         }
         if (allHit) {
            state = 1;
            cursor.launch();
            trailSystem.stopped = false;
         }
      }

      // cursor animation: fade in, move, fade out
      ind = cursor;
      if (!ind.dirty) {
         // time wraps by subtracting limit instead of resetting to zero, so any overshoot carries
         // into the next cycle; launch is called each time it passes limit.
         t = fs.delta;
         ind.time += t;
         float limit = ind.limit;
         if (ind.time > limit) {
            ind.launch();
            ind.time -= limit;
         }

         switch (ind.phase) {
            case 0:
               if (ind.sprite.alpha < 1.0f) {
                  // Alpha changes by decay once per frame and is not scaled by delta, so the fade
                  // speed follows the frame rate.
                  ind.sprite.alpha += 1.0f * ind.decay;
                  if (!(ind.sprite.alpha < 1.0f)) {
                     ind.sprite.alpha = 1.0f;
                     ind.phase = 1;
                  }
               } else {
                  return;
               }
               break;
            case 1:
               // Movement lasts maxSpeed time units in total, and the last step is cut to the time
               // left. Example: elapsed 0.9, maxSpeed 1.0 and delta 0.2 move the cursor for 0.1
               // and switch to fade-out.
               float maxTime = ind.elapsed + t;
               if (maxTime > ind.maxSpeed) {
                  t = ind.maxSpeed - ind.elapsed;
                  ind.phase = 2;
               } else {
                  ind.elapsed = maxTime;
               }
               ind.sprite.x += ind.velocityX * t;
               ind.sprite.y += ind.velocityY * t;
               break;
            case 2:
               ind.sprite.alpha -= 1.0f * ind.decay;
               if (ind.sprite.alpha < 0.0f) {
                  ind.sprite.alpha = 0.0f;
                  ind.phase = 3;
               }
               break;
            case 3:
               break;
            default:
               break;
         }
      } else {
         return;
      }
   }

   @Override
   public void draw(GlRenderer gl) {
      int i = 0;
      for (int length = entities.length; i < length; i++) {
         StageEntity e = entities[i];
         if (e.state != 2 && e.active) {
            gl.gl.glPushMatrix();
            gl.gl.glTranslatef(e.x, e.y, 0.0f);
            // Scale and rotation calls are issued only when they change something, and the push
            // and pop keep each entity's transform from leaking into the next.
            float s = e.scale * e.scaleFactor;
            if (s != 1.0f) {
               gl.gl.glScalef(s, s, s);
            }
            if (e.angle != 0.0f) {
               gl.gl.glRotatef(e.angle, 0.0f, 0.0f, 1.0f);
            }
            e.drawable.draw(gl);
            gl.gl.glPopMatrix();
         }
      }

      // Draw order is back to front: entity bodies, fruits, entity overlays, trails, then the
      // cursor.
      stainSystem.draw(gl);
      fruitLayer.draw(gl);
      i = 0;
      // This pass has no active check, so inactive entities still draw here unless they are in
      // state 2.
      for (int length = entities.length; i < length; i++) {
         StageEntity e = entities[i];
         if (e.state != 2) {
            e.draw(gl);
         }
      }
      particleSystem.draw(gl);
      trailSystem.draw(gl);
      if (cursor.phase != 3) {
         cursor.sprite.draw(gl);
      }
   }

   @Override
   public final void onResume() {
      paused = false;
      // paused and lastTime are changed together under the host lock, with lastTime set to the
      // current time on resume.
      synchronized (host) {
         host.paused = false;
         host.lastTime = System.nanoTime();
      }
      // Each stage's onEnter and onResume point these shared references at itself, so events reach
      // whichever stage last set them.
      fruitLayer.listener = this;
      trailSystem.handler = this;
   }

   @Override
   public void onEnter() {
      // The cursor is hidden but still allowed to animate, and the trail stays stopped until
      // update moves state to 1.
      cursor.dirty = false;
      cursor.phase = 3;
      trailSystem.stopped = true;
      trailSystem.disabled = false;
      fruitLayer.listener = this;
      trailSystem.handler = this;
      stainSystem.clear();
      particleSystem.clear();
      // Old sprites are disabled and detached so that spawnParticle can attach fresh ones.
      if(entities!=null)
    	  for (StageEntity e : entities) {
    		  if (e.sprite != null) {
    			  e.sprite.enabled = false;
    		  }
    		  e.sprite = null;
    	  }
   }

   @Override
   public final void onExit() {
	   if(entities!=null)
		   for (StageEntity e : entities) {
			   if (e.sprite != null) {
				   e.sprite.enabled = false;
			   }
			   e.sprite = null;
		   }

	   fruitLayer.removeDead();
	   // Unlike onEnter, exit re-enables the trail straight away.
	   trailSystem.stopped = false;
	   trailSystem.disabled = false;
   }

   public final StageEntity createEntity(int id, int w, int h) {
      StageEntity p = new StageEntity(id, host.resources, w, h);
      // Starting at minScale makes growth in update begin from the smallest size. Subclass
      // constructors call this after the base constructor has set minScale to 0.2.
      p.scale = minScale;
      return p;
   }

   public final void spawnParticle(StageEntity entity, int itemIndex) {
      SpriteBase s;
      synchronized (fruitLayer.activeFruits) {
         Pool<SpriteBase> pool;
         // 4 and 7 use bombPool, 5 uses specialPool and 10 uses defaultPool; 0 and every index not
         // listed use normalPool.
         switch (itemIndex) {
            case 0:
            default:
               pool = fruitLayer.normalPool;
               break;
            case 4:
            case 7:
               pool = fruitLayer.bombPool;
               break;
            case 5:
               pool = fruitLayer.specialPool;
               break;
            case 10:
               pool = fruitLayer.defaultPool;
         }

         s = pool.obtain();
      }
      s.frameCount = itemIndex;
      s.model = Palette.models[itemIndex];

      double r1 = 0.1 + 0.9 * fruitLayer.random.nextDouble(); // 0.10 .. 1.00
      double r2 = 0.1 + 0.9 * fruitLayer.random.nextDouble(); // 0.10 .. 1.00
      double r3 = 0.1 + 0.9 * fruitLayer.random.nextDouble(); // 0.10 .. 1.00

      // random axis sign selection
      int signBits = fruitLayer.random.nextInt();
      if (signBits < 0) {
          signBits = -signBits; // abs
      }

      // Three components in [0.1, 1.0) divided by their length give a unit axis with all
      // components positive. Example: 0.5, 0.5 and 0.5 give a norm of about 0.866 and components
      // of about 0.577.
      double norm = Math.sqrt(Math.pow(r1, 2) + Math.pow(r2, 2) + Math.pow(r3, 2));
      s.angularVel = 7f;

      s.rotation = fruitLayer.random.nextFloat() * 90f;
      Vector3 axis = s.rotationAxis;
      axis.x = (r1 / norm);
      axis.y = (r2 / norm);
      axis.z = (r3 / norm);

      // One component is negated, picked by signBits % 3. If nextInt returned Integer.MIN_VALUE,
      // negation leaves it negative, the remainder is -2 and no component is flipped.
      switch (signBits % 3) {
          case 0:
              axis.x = -axis.x;
              break;
          case 1:
              axis.y = -axis.y;
              break;
          case 2:
              axis.z = -axis.z;
              break;
      }
      s.moving = true;
      synchronized (fruitLayer.activeFruits) {
         fruitLayer.activeFruits.add(s);
      }
      s.velX = 0.0f;
      s.velY = 0.0f;
      s.damping = 0.0f;
      s.modelIndex = entity.modelIndex;
      // The sprite starts at rest at the entity's position and scale; it gets a velocity only when
      // onSpriteHit releases it.
      entity.sprite = s;
      entity.sprite.posX = entity.x;
      entity.sprite.posY = entity.y;
      entity.sprite.scale = entity.scale;
   }

   public final void resetEntities() {
      // Restarts growth for every entity, including inactive ones.
      for (StageEntity e : entities) {
         e.scale = minScale;
         e.state = 0;
      }
   }
}
