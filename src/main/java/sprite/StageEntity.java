/*
 * State of one stage button: a position from Sprite, a grow or shrink state and scale, the ring
 * angle, a fly-off velocity and the fruit sprite. onHit starts the shrink and may disable the
 * sprite. draw renders only the label, in a frame moved to x, y and scaled by scale times
 * scaleFactor; the ring and the sprite are drawn elsewhere.
 */
package sprite;

import app.sprite.GameTextures;
import app.sprite.HudPanel;
import device.ScreenMetrics;
import game.level.SpriteBase;
import scene.GlRenderer;

/**
 * One stage button: a rotating ring, a fruit sprite from the layer's pools inside it, and a label.
 * Slicing the fruit picks the button; modelIndex is the id the stage finishes with.
 */
public class StageEntity extends Sprite {
    public final int modelIndex;
    public boolean active = true;
    public boolean selected = false;
    public SpriteBase sprite = null;
    /** Grow and shrink value. */
    public float scale = 1.0f;
    public float scaleFactor = 1.0f;
    /** Ring rotation in degrees. */
    public float angle = 0.0f;
    public float angularVel = 0.0f;
    /** 0 growing, 1 shrinking, 2 hidden, 3 full. */
    public int state = 0;
    /** Fly-off motion handed to the sprite when a button is hit. */
    public float velX = 0.0f;
    public float velY = 0.0f;
    public float damping = -2.2f;
    /** The ring. */
    public HudPanel drawable;
    public final HudPanel label;
    public float labelX = 0.0f;
    public float labelY = 0.0f;

    /**
     * The ring and label panels come from region slots of res, and sprite stays null until it is
     * assigned.
     */
    public StageEntity(int modelIndex, GameTextures res, int ringRegion, int labelRegion) {
        this.modelIndex = modelIndex;
        this.drawable = new HudPanel(res, ringRegion);
        this.label = new HudPanel(res, labelRegion);
    }

    /**
     * The label's offset from the centre; it scales with the entity.
     */
    public void setMinOffset(float x, float y) {
        this.labelX = x;
        this.labelY = y;
    }

    /**
     * The fly-off velocity.
     */
    public void setMaxOffset(float vx, float vy) {
        this.velX = vx;
        this.velY = vy;
    }

    /**
     * Shrinks away. A sprite of an entity kept off screen leaves at once, so it never holds up
     * the stage's completion.
     */
    public void onHit() {
        this.state = 1;
        // Example: on a screen 800 wide, x = −900 counts as off screen. sprite must already be set
        // in that case, because it is dereferenced.
        if (Math.abs(this.x) > ScreenMetrics.width || Math.abs(this.y) > ScreenMetrics.height) {
            this.sprite.enabled = false;
        }
    }

    public void draw(GlRenderer r) {
        r.gl.glPushMatrix();
        r.gl.glTranslatef(this.x, this.y, 0.0f);
        float s = this.scale * this.scaleFactor;
        // An exact comparison: it skips the GL call when the product is 1, for example scale 0.5
        // with scaleFactor 2.
        if (s != 1.0f) {
            r.gl.glScalef(s, s, s);
        }
        // The label is placed inside the scaled frame, so labelX 10 at s = 0.5 lands 5 units from
        // x.
        this.label.x = this.labelX;
        this.label.y = this.labelY;
        this.label.draw(r);
        r.gl.glPopMatrix();
    }
}
