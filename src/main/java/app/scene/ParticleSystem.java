/*
 * Runs three kinds of short effects: juice sprites, trail groups and particles. Each kind has an
 * active list plus a spare list for reuse. emit starts a sprite and a trail at a fruit's position,
 * and burst starts a particle. update advances animation time or life, marks finished items, then
 * moves them from active to spare. draw renders snapshots of the active lists. Each spare list is
 * touched only while the lock of its matching active list is held, and update and draw each fill
 * their own snapshot arrays.
 */
package app.scene;

import app.sprite.FrameState;
import app.sprite.HudPanel;
import app.sprite.JuiceSprite;
import app.sprite.Particle;
import app.sprite.Sprite;
import collections.ItemIterator;
import game.level.SpriteBase;
import game.level.SpriteGroup;
import scene.GlRenderer;
import scene.Scene;
import style.TextureBase;
import util.CardList;

public final class ParticleSystem extends Scene {
   /**
    * Every new trail shares these two panels, from regions 100 and 99, along with frameIndices and
    * scales.
    */
   public final HudPanel[] frames = new HudPanel[]{new HudPanel(this.context.textures.regions[100]), new HudPanel(this.context.textures.regions[99])};
   public CardList activeSprites = null;
   public JuiceSprite[] activeSpriteArray = null;
   public CardList activeTrails = null;
   public SpriteGroup[] trailArray = null;
   public CardList activeParticles = null;
   public Particle[] particleArray = null;
   public JuiceSprite[] drawSpriteArray = null;
   public SpriteGroup[] drawTrailArray = null;
   public Particle[] drawParticleArray = null;
   /**
    * Finished items wait here for reuse by emit or burst. When a spare list is empty, a new object
    * is built instead.
    */
   public CardList spareSprites = null;
   public CardList spareTrails = null;
   public CardList spareParticles = null;
   public int[] frameIndices = new int[]{0, 0, 1, 1, 1};
   public float[] scales = new float[]{1.0F, 1.0F, 1.5F, 1.5F, 3.5F, 3.5F, 3.0F, 3.0F, 1.5F, 1.5F};

   public ParticleSystem(FrameState state) {
      super(state);
      this.activeSprites = new CardList(20, 4);
      this.spareSprites = new CardList(20, 4);
      this.activeSpriteArray = new JuiceSprite[20];
      this.drawSpriteArray = new JuiceSprite[20];
      this.activeTrails = new CardList(20, 4);
      this.spareTrails = new CardList(20, 4);
      this.trailArray = new SpriteGroup[20];
      this.drawTrailArray = new SpriteGroup[20];
      this.activeParticles = new CardList(8, 4);
      this.spareParticles = new CardList(8, 4);
      this.particleArray = new Particle[8];
      this.drawParticleArray = new Particle[8];
   }

   /**
    * Slots past count are set to null so stale entries from an earlier frame are not left behind.
    * When count is 0 the array is returned untouched, which is harmless because callers loop only
    * to the returned count.
    */
   public final int collectSprites(JuiceSprite[] out) {
      synchronized(this.activeSprites) {
         int count = this.activeSprites.size();
         if (count > 0) {
            this.activeSprites.toArray(out);
            int length = out.length;

            for(int index = count; index < length; ++index) {
               out[index] = null;
            }

            return count;
         } else {
            return 0;
         }
      }
   }

   /**
    * Works like collectSprites, but on the trail list.
    */
   public final int collectTrails(SpriteGroup[] out) {
      synchronized(this.activeTrails) {
         int count = this.activeTrails.size();
         if (count > 0) {
            this.activeTrails.toArray(out);
            int length = out.length;

            for(int index = count; index < length; ++index) {
               out[index] = null;
            }

            return count;
         } else {
            return 0;
         }
      }
   }

   /**
    * Flags every item as finished in the same way update does: dead and not active for sprites,
    * mirrored and not active for trails, and zero life for particles. Each item then goes straight
    * to its spare list.
    */
   public final void clear() {
      synchronized(this.activeSprites) {
         ItemIterator iterator = this.activeSprites.iterator();

         while(iterator.hasNext()) {
            JuiceSprite sprite = (JuiceSprite)iterator.next();
            iterator.remove();
            sprite.dead = true;
            sprite.active = false;
            this.spareSprites.add(sprite);
         }
      }

      synchronized(this.activeTrails) {
         ItemIterator iterator = this.activeTrails.iterator();

         while(iterator.hasNext()) {
            SpriteGroup trail = (SpriteGroup)iterator.next();
            trail.mirrored = true;
            trail.active = false;
            iterator.remove();
            this.spareTrails.add(trail);
         }
      }

      synchronized(this.activeParticles) {
         ItemIterator iterator = this.activeParticles.iterator();

         while(iterator.hasNext()) {
            Particle particle = (Particle)iterator.next();
            particle.life = 0.0F;
            iterator.remove();
            this.spareParticles.add(particle);
         }
      }
   }

   /**
    * Sprites, trails and particles are drawn in that order. Each comes from the draw-side
    * snapshot, so the active lists can change while this runs.
    */
   public final void draw(GlRenderer renderer) {
      JuiceSprite[] sprites = this.drawSpriteArray;
      int spriteCount = this.collectSprites(sprites);

      for(int index = 0; index < spriteCount; ++index) {
         sprites[index].draw(renderer);
      }

      SpriteGroup[] trails = this.drawTrailArray;
      int trailCount = this.collectTrails(trails);

      for(int index = 0; index < trailCount; ++index) {
         trails[index].draw(renderer);
      }

      Particle[] particles = this.drawParticleArray;
      int particleCount = CardList.fill(this.activeParticles, particles, this.activeParticles);

      for(int index = 0; index < particleCount; ++index) {
         particles[index].draw(renderer);
      }

   }

   /**
    * A reused sprite is given the first fly frame of the fruit's model and that model's whole
    * frame list. Both the sprite and the trail start at the fruit's current position and take the
    * hit point's colour.
    */
   public final void emit(SpriteBase fruit, TrailPoint point) {
      synchronized(this.activeSprites) {
         JuiceSprite sprite;
         if (this.spareSprites.size() > 0) {
            // reuse a spare sprite with the fruit's frames
            sprite = (JuiceSprite)this.spareSprites.pop();
            TextureBase textures = this.context.textures;
            int[] frameIds = fruit.model.flyFrames;
            sprite.setModel(textures.regions[frameIds[0]]);
            sprite.frameIndices = frameIds;
         } else {
            sprite = new JuiceSprite(this.context.textures, fruit.model.flyFrames);
         }

         sprite.scale = 1.5F;
         // Always 0, but a model with an empty flyFrames list makes this throw
         // ArithmeticException.
         sprite.frame = 0 % sprite.frameIndices.length;
         sprite.animTime = 0.0F;
         sprite.animSpeed = 0.55F;
         sprite.dead = false;
         sprite.active = true;
         sprite.color = point.color;
         float x = fruit.posX;
         float y = fruit.posY;
         sprite.x = x;
         sprite.y = y;
         this.activeSprites.add(sprite);
      }

      synchronized(this.activeTrails) {
         SpriteGroup trail;
         if (this.spareTrails.size() > 0) {
            trail = (SpriteGroup)this.spareTrails.pop();
         } else {
            trail = null;
         }

         if (trail == null) {
            trail = new SpriteGroup(this.frames, this.frameIndices, this.scales);
         }

         // In this class a trail uses spacing as its elapsed animation time and rotation as its
         // rate, 0.5 per unit of delta. mirrored marks it as finished.
         trail.frame = 0;
         trail.spacing = 0.0F;
         trail.rotation = 0.5F;
         trail.mirrored = false;
         trail.active = true;
         trail.color = point.color;
         float x = fruit.posX;
         float y = fruit.posY;
         trail.x = x;
         trail.y = y;
         this.activeTrails.add(trail);
      }
   }

   /**
    * The particle is configured outside the lock and added afterwards, so update and draw never
    * see it half set. model must be a valid index into the texture regions.
    */
   public final void burst(float x, float y, float life, int model) {
      Particle particle;
      synchronized(this.activeParticles) {
         if (this.spareParticles.size() > 0) {
            particle = (Particle)this.spareParticles.pop();
            particle.setModel(this.context.textures.regions[model]);
            particle.life = life;
         } else {
            particle = null;
         }
      }

      if (particle == null) {
         particle = new Particle(this.context.textures.regions[model]);
         particle.life = life;
      }

      particle.x = x;
      particle.y = y;
      synchronized(this.activeParticles) {
         this.activeParticles.add(particle);
      }
   }

   /**
    * Advancing works on snapshots without locks. The locked passes at the end then move every
    * finished item to its spare list. Items added by emit or burst after the snapshot are not
    * finished, so they stay active.
    */
   public final void update(FrameState state) {
      int spriteCount = this.collectSprites(this.activeSpriteArray);

      for(int index = 0; index < spriteCount; ++index) {
         JuiceSprite sprite = this.activeSpriteArray[index];
         if (!sprite.dead) {
            // The frame is the rounded animation time. Example: with four frames, once animTime
            // reaches 3.5 it rounds to 4, so the sprite is marked dead and held on frame 3.
            sprite.animTime += sprite.animSpeed * state.delta;
            int frame = Math.round(sprite.animTime);
            int[] frameIndices = sprite.frameIndices;
            if (frame >= frameIndices.length) {
               sprite.dead = true;
               sprite.active = false;
               frame = frameIndices.length - 1;
            }

            sprite.frame = frame % frameIndices.length;
         }
      }

      int trailCount = this.collectTrails(this.trailArray);
      SpriteGroup[] trails = this.trailArray;

      for(int index = 0; index < trailCount; ++index) {
         SpriteGroup trail = trails[index];
         if (!trail.mirrored) {
            // Same scheme as the sprites, but the limit is the trail's frameCount rather than the
            // length of a frame list.
            trail.spacing += trail.rotation * state.delta;
            int frame = Math.round(trail.spacing);
            int frameCount = trail.frameCount;
            if (frame >= frameCount) {
               trail.mirrored = true;
               trail.active = false;
               frame = frameCount - 1;
            }

            trail.frame = frame;
         }
      }

      int particleCount = CardList.fill(this.activeParticles, this.particleArray, this.activeParticles);
      float delta = state.delta;

      for(int index = 0; index < particleCount; ++index) {
         Particle particle = this.particleArray[index];
         // A particle started with zero or negative life is never decremented and is removed in
         // the pass below.
         if (particle.life > 0.0F) {
            particle.life -= delta;
         }
      }

      synchronized(this.activeSprites) {
         ItemIterator iterator = this.activeSprites.iterator();

         while(iterator.hasNext()) {
            JuiceSprite sprite = (JuiceSprite)iterator.next();
            if (sprite.dead) {
               iterator.remove();
               this.spareSprites.add(sprite);
            }
         }
      }

      synchronized(this.activeTrails) {
         ItemIterator iterator = this.activeTrails.iterator();

         while(iterator.hasNext()) {
            SpriteGroup trail = (SpriteGroup)iterator.next();
            if (trail.mirrored) {
               iterator.remove();
               this.spareTrails.add(trail);
            }
         }
      }

      synchronized(this.activeParticles) {
         ItemIterator iterator = this.activeParticles.iterator();

         while(iterator.hasNext()) {
            Particle particle = (Particle)iterator.next();
            if (particle.life <= 0.0F) {
               iterator.remove();
               this.spareParticles.add(particle);
            }
         }
      }
   }
}
