/*
 * Positions one sprite and sets it moving along a single fixed direction when launch() is called,
 * switching phase from IN to OUT. The constructor sets the tuning values and the sprite pivot.
 * launch() reads originX, originY, length and speed, so changes to those take effect at the next
 * launch. It locks on the instance and does nothing unless phase is IN.
 */
package app.scene;

import android.util.FloatMath;

import app.sprite.FrameState;
import app.sprite.ScalableSprite;
import scene.Scene;

public final class Indicator extends Scene
{
    public float originX;
    public float originY;
    public ScalableSprite sprite;
    public float length;
    public float maxSpeed;
    public float speed;
    public float elapsed;
    public float time;
    public float limit;
    public float decay;
    public float velocityX;
    public float velocityY;
    public boolean dirty;
    
    /**
     * Only two values are defined here: IN (3) lets launch() run, and OUT (0) is what launch()
     * leaves behind, so a second call has no effect until phase is IN again.
     */
    public int phase;
    private static final int OUT = 0;
    private static final int IN = 3;
    
    public Indicator(FrameState context) {
        super(context);
        
        this.dirty = false;
        
        this.originX = 0;
        this.originY = -100;
        this.sprite = null;
        this.maxSpeed = 0.0f;
        this.length = 0.0f;
        this.speed = 0.0f;
        this.velocityX = 0.0f;
        this.velocityY = 0.0f;
        
        this.phase = IN;
        this.time = 0.0f;
        this.limit = 300.0f;
        this.decay = 0.0f;
        
        this.sprite = new ScalableSprite(context.assets);
         
        this.sprite.pivotX = -66.0f;
        // pivotY is 5 minus the sprite's height, so this must run after the sprite is created.
        this.sprite.pivotY = 5.0f - this.sprite.height;
        
        this.maxSpeed = 15.0f;
        this.length = 150.0f;
        this.limit = 200.0f;
        this.speed = 10.0f;
        this.decay = 0.14285715f;
        
        this.elapsed = 0.0f;
        this.phase = IN;
    }
    
    public final void launch() {
        synchronized(this) {
            if (this.phase == IN) {
                final float angle = 3.2463124f;
                final float sin = FloatMath.sin(angle);
                final float cos = FloatMath.cos(angle);
                
                final ScalableSprite sprite = this.sprite;
                final float length = this.length;

                // The sprite starts half of length behind the origin along the launch direction,
                // so with length 150 it sits 75 units back. The velocity below has magnitude speed
                // (10) along that same direction because cos² + sin² = 1.
                sprite.x = this.originX + (-length*cos)/2.0f;
                sprite.y = this.originY + (-length*sin)/2.0f;
                
                final float speed = this.speed;
                
                this.velocityX = speed*cos;
                this.velocityY = speed*sin;
                                              
                this.sprite.scale = 1.0f;
                this.sprite.yScale = 1.0f;
                this.sprite.alpha = 0.0f;
                this.elapsed = (this.time = 0.0f);
                this.phase = OUT;
            }
        }
    }
}
