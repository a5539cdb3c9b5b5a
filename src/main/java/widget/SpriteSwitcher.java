/*
 * Draws exactly one of several panels, chosen by frame, inside its own pushed GL matrix, so its
 * translate, rotate and scale never leak into later drawing; draw just forwards to render.
 */
package widget;

import javax.microedition.khronos.opengles.GL10;

import app.sprite.HudPanel;
import scene.GlRenderer;
import sprite.Node;

/**
 * Shows one of its child panels, children[frame], at x, y turned by angle and scaled by scale.
 */
public class SpriteSwitcher extends Node {
    public final HudPanel[] children;
    public int frame;
    public int frameCount;
    public float x;
    public float y;
    /** Degrees. */
    public float angle;
    public float scale = 1.0f;
    public boolean active;
    public int color;

    public SpriteSwitcher(HudPanel[] children) {
        this.children = children;
        this.frameCount = children.length;
    }

    public void render(GlRenderer g) {
        GL10 gl = g.gl;
        gl.glPushMatrix();
        gl.glTranslatef(x, y, 0.0f);
        if (angle != 0.0f) {
            // The translate comes first, then the rotation about z and the scale, so the child
            // turns and grows around (x, y) rather than around the origin.
            gl.glRotatef(angle, 0.0f, 0.0f, 1.0f);
        }
        // Skipping an identity rotation or scale saves GL calls without changing the result.
        if (scale != 1.0f) {
            gl.glScalef(scale, scale, scale);
        }
        // frame must lie between 0 and children.length - 1; frameCount is not consulted here.
        children[frame].draw(g);
        gl.glPopMatrix();
    }

    @Override
    public void draw(GlRenderer g) {
        render(g);
    }
}
