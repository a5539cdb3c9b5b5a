/*
 * Draws a status block made of a dial, a fuel gauge, a label and a speed gauge at (offsetX,
 * offsetY), plus a separate overlay. The constructor lays the four pieces out in two rows relative
 * to that offset. update() counts down the dial's pulse time and copies context.statusHidden into
 * active. draw() renders the block inside a pushed translation and then draws the overlay without
 * it. setLevel() forwards a value to the fuel gauge.
 */
package app.scene;

import javax.microedition.khronos.opengles.GL10;

import app.sprite.FrameState;
import app.sprite.HudPanel;
import app.sprite.PulseSprite;
import device.ScreenMetrics;
import hud.GaugeBar;
import scene.GlRenderer;
import scene.Scene;

public final class StatusBar extends Scene
{
    public GaugeBar fuelGauge = null;
    public PulseSprite dial = null;
    public HudPanel label = null;
    public GaugeBar speedGauge = null;
    public HudPanel overlay;
    public boolean active;
    public final float offsetX;
    public final float offsetY;
    
    public StatusBar(FrameState context) {
        super(context);
        this.overlay = null;
        this.offsetX = -ScreenMetrics.width/2 - 2;
        this.offsetY = ScreenMetrics.height/2 - 6;

        final PulseSprite dial = new PulseSprite(this.context.assets); 
        final GaugeBar fuelGauge = new GaugeBar(
           this.context.assets.regions[138],
            -1.5f, 
            10
        );
        
        this.fuelGauge = fuelGauge;
        this.dial = dial;
        
        dial.x = dial.width/2.0f + 5.0f;
        dial.y = -15.0f;
        dial.scale = 0.9f;
        dial.prepare();
        
        // Each gauge starts where its icon ends: fuelGauge.x is dial.width and speedGauge.x is
        // label.width. The rows sit at y -15 and -40 within the block.
        fuelGauge.x = dial.width;
        fuelGauge.y = -15.0f;
        fuelGauge.anchorX = 0.0f;
        fuelGauge.anchorY = -0.5f;
        
        final HudPanel label = new HudPanel(this.context.assets, 162);
        final GaugeBar speedGauge = new GaugeBar(
            this.context.assets.regions[139],
            -1.0f, 
            10
        );
        
        this.label = label;
        this.speedGauge = speedGauge;
        
        label.x = 3.0f;
        label.y = -40.0f;
        label.setAnchor(0.0f,-0.5f);
        
        speedGauge.x = label.width;
        speedGauge.y = -40.0f;
        speedGauge.anchorX = 0.0f;
        speedGauge.anchorY = -0.5f;

        final HudPanel overlay = new HudPanel(this.context.assets.regions[141]);
        this.overlay = overlay;
        overlay.setAnchor(0.0f,0.0f);

        float x = -ScreenMetrics.width/2.0f;
        float y = -ScreenMetrics.height/2.0f;
        
        overlay.x = x;
        overlay.y = y;
    }
    
    public final void update(FrameState fc) {
        final FrameState context = fc;
        
        this.dial.pulseTime -= context.delta;
        
        synchronized (context) {
            // Read under the context's lock. Because active holds statusHidden, draw() shows the
            // overlay only while statusHidden is false.
            this.active = context.statusHidden;
        }
    }
    
    public final void draw(GlRenderer gr) {
        final GlRenderer renderer = gr;
        GL10 gl = renderer.gl;
        
        gl.glPushMatrix();
 
        gl.glTranslatef(
            this.offsetX, 
            this.offsetY, 
            0.0f
        );
        
        this.label.draw(renderer);
        this.speedGauge.draw(renderer);
        
        this.fuelGauge.draw(renderer);
        this.dial.draw(renderer);

        // Popping before the overlay keeps it out of the block's translation, so the corner
        // position set in the constructor is used unshifted.
        gl.glPopMatrix();
        
        if (!this.active) {
            this.overlay.draw(renderer);
        }
    }

    public final void setLevel(int n) {
        this.fuelGauge.setValue(n);
    }
    
 }
