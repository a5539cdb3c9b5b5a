/*
 * Runs a pool of particles through a fixed cycle: spawn takes a sprite from freePool or builds
 * one, resets its texture, scale, lifetime, rotation and position and puts it in activePool;
 * update advances a snapshot of the active sprites and then moves invisible ones back to freePool;
 * draw renders another snapshot and hides sprites whose animation has finished. All changes to the
 * two CardLists happen while holding activePool's monitor, whereas animating and drawing work
 * outside it on arrays filled by fillActive. clear empties activePool at once, marking every
 * sprite invisible.
 */
package app.scene;

import java.util.Random;

import app.sprite.FrameState;
import game.level.AnimatedSprite;
import game.level.SpriteBase;
import iteration.CardIterator;
import scene.GlRenderer;
import scene.Scene;
import util.CardList;

/**
 * Pooled particles. activePool is the single lock for both pools, and sprites move between them
 * but are never discarded.
 */
public final class StainSystem extends Scene
{
    public CardList activePool = null;
    /**
     * Sprites waiting for reuse; spawn pops from it, while clear and update push onto it, always
     * under activePool's monitor.
     */
    public CardList freePool = null;
    public AnimatedSprite[] activeParticles = null;
    public AnimatedSprite[] drawParticles = null;
    public Random random = null;
    
    public StainSystem(FrameState context) {
        super(context);

        this.activePool = new CardList(128, 4);
        this.freePool = new CardList(128, 4);
        
        // update and draw each fill their own snapshot array, so one never overwrites the other's
        // copy mid-loop.
        this.activeParticles = new AnimatedSprite[128];
        this.drawParticles = new AnimatedSprite[128];
        
        // One Random serves every spawn: texture index, wobble, scale and lifetime.
        this.random = new Random();
    }
    
    /**
     * Returns the number of active particles in 'array' (zero if none), ie.
     * the particles in the range array[0], array[1], ... array[n - 1].
     */
    public final int fillActive(AnimatedSprite[] array) {
        // Callers must use only the returned count. When the pool is empty the array keeps
        // whatever it held before.
        synchronized (activePool) {
            // Reading the size and copying under the same lock means a concurrent spawn or removal
            // cannot change the count between the two steps.
            int n = this.activePool.size();
            
            if (n > 0) {
                // array needs room for n entries; spawn doubles both snapshot arrays whenever the
                // pool outgrows them.
                this.activePool.toArray(array);
                
                // Clears slots left over from an earlier, larger snapshot so they do not keep old
                // sprites referenced.
                for (int i = n, e = array.length; i < e; i++) {
                    array[i] = null;
                }
                
                return n;
            } else {
                return 0;
            }
        }
    }
    
    /**
     * Moves all active particles to the free pool.
     */
    public final void clear() {
        // Hidden sprites are skipped by draw even if that draw is working from a snapshot taken
        // before this release.
        synchronized (activePool) {
            final CardList active = this.activePool;
            final CardIterator iter = active.iterator();
            
            // Removes through the iterator while walking the same list, so every active sprite is
            // moved and activePool ends empty.
            while (iter.hasNext()) {
                final AnimatedSprite sprite = (AnimatedSprite)iter.next();
                
                iter.remove();
                
                /*
                 * Release sprite to free pool.
                 */
                
                sprite.visible = false;
                // Unlike update, this frees sprites whether or not their animation finished; spawn
                // resets every field when it reuses one.
                this.freePool.add(sprite);
                 
            }
        }
    }
    
    public final void update(FrameState fc) {
        final FrameState context = fc;
        
        /*
         * Update active sprites.
         */
        final AnimatedSprite[] arr = this.activeParticles;
        
        // Animation runs on the snapshot, outside the lock, so spawn can add particles meanwhile.
        for (int i = 0, n = this.fillActive(arr); i < n; i++) {
            final AnimatedSprite sprite = arr[i];
            
            // Finished sprites are not advanced; they wait for draw to show their last frame and
            // hide them.
            if (!sprite.finished) {
                sprite.update(context);
            }
        }
        
        /*
         * Remove inactive sprites.
         */
         
        synchronized (this.activePool) {
            final CardList active = this.activePool;
            final CardIterator iter = active.iterator();
            
            while (iter.hasNext()) {
                final AnimatedSprite sprite = (AnimatedSprite)iter.next();
                
                if (!sprite.visible) {
                    iter.remove();
                    
                    // The sprite keeps its texture and animation state while it sits in freePool.
                    this.freePool.add(sprite);    
                }
            }
        } 
    }

    public final void draw(GlRenderer gr) {
        final GlRenderer renderer = gr;
        
        /*
         * Draw active sprites.
         */
        
        final AnimatedSprite[] arr = this.drawParticles;
        
        // draw fills its own array, so its snapshot can differ from update's if a spawn or removal
        // happened between the two calls.
        for (int i = 0, n = this.fillActive(arr); i < n; i++) {
            final AnimatedSprite sprite = arr[i];
            
            if (!sprite.visible) {
                continue;
            }
            
            // A finished sprite is still drawn once here before it is hidden below.
            sprite.draw(renderer);

            // This is the only place a finished particle is hidden.
            if (sprite.finished) {
                /*
                 * Finished animation? Hide it so that update() returns it
                 * to the free pool.
                 */
                 
                sprite.visible = false;
            }
        }
    }
   
    /**
     * sprite.kind.textureIds must hold at least three entries, because randomIndex is 0, 1 or 2.
     */
    public final void spawn(final SpriteBase sprite, final TrailPoint point) {
        /*
         * Random wobble.
         */
         
        final int randomIndex = this.random.nextInt(3); 
        // The wobble is uniform in [-15, 15).
        final float randomAngle = random.nextFloat()*30.0f - 15.0f;
        
        // The random values above are drawn before taking the lock; the pop, the reset and the add
        // below all happen together under it.
        synchronized (this.activePool) {
            
            final AnimatedSprite particle;
        
            // A reused sprite keeps its old state, so its texture and every animation field are
            // reset below.
            if (this.freePool.size() > 0) {
                particle = (AnimatedSprite)this.freePool.pop();
                // The frame comes from sprite.model.juiceFrames[randomIndex], looked up in the
                // shared regions array, so juiceFrames needs at least three entries.
                particle.setTexture(
                    this.context.assets.regions[sprite.model.juiceFrames[randomIndex]]);
            } else {
                particle = new AnimatedSprite(
                    this.context.assets.regions[sprite.model.juiceFrames[randomIndex]]
                );
            }
            
            /*
             * Set scale depending on the sprite variant and a small random
             * amount.
             */
             
            final float variantScale;
            
            // The variant is read from sprite.frameCount; for example frameCount 7 gives 1.3 and
            // frameCount 12 falls to the default 1.0.
            switch (sprite.frameCount) {
                case 0:
                case 1:
                    variantScale = 1.2f;
                    break;
                case 2:
                case 7:
                    variantScale = 1.3f;
                    break;
                case 3:
                case 9:
                    variantScale = 1.25f;
                    break;
                case 4:
                    variantScale = 1.15f;
                    break;
                case 5:
                    variantScale = 1.6f;
                    break;
                case 6:
                    variantScale = 1.35f;
                    break;
                case 8:
                    variantScale = 1.4f;
                    break;
                // Variants not listed keep their natural size.
                default:
                    variantScale = 1.0f;
                    break;
            }
            
            // The random factor is in [0.925, 1.075). For variant 5 the scale falls in about 1.48
            // to 1.72.
            particle.scale = (random.nextFloat()*0.15f - 0.075f + 1.0f)*variantScale;
            
            /*
             * Reset the animation state.
             */

            particle.state = 0;
            // Pooled sprites arrive finished and invisible, so both flags must be reset or the
            // particle would be freed again on the next update.
            particle.finished = false;
            particle.visible = true;

            // A reused sprite may carry any alpha from its last life, so full opacity is restored.
            particle.alpha = 1.0f;
            particle.speed = -0.02f;
            // Lifetime is in [60, 180).
            particle.timer = 60.0f*(random.nextFloat()*2.0f + 1.0f);
            // Rotation follows the trail point's offset, plus the wobble.
            particle.rotation = randomAngle + point.offset;

            /*
             * Start at the centre of the sprite.
             */

            particle.x = sprite.posX;
            particle.y = sprite.posY;
            
            this.activePool.add(particle);
            // The snapshot arrays grow with the pool, so update and draw copy every active
            // particle. Spawns run on the GL thread between update and draw, never inside them.
            if (this.activePool.size() > this.activeParticles.length) {
                this.activeParticles = new AnimatedSprite[this.activeParticles.length * 2];
                this.drawParticles = new AnimatedSprite[this.drawParticles.length * 2];
            }
        }
    }
}
