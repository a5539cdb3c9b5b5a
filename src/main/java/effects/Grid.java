/*
 * Draws only the panel of the current frame, one panel per frame id, each built from that id's
 * texture region; render scales uniformly by spacing about the current GL origin.
 */
package effects;

import javax.microedition.khronos.opengles.GL10;

import anim.AnimatedSprite;
import app.sprite.HudPanel;
import scene.GlRenderer;
import style.TextureBase;

/**
 * The bomb fuse spark: one panel per frame id, drawn at the current origin scaled by spacing.
 */
public final class Grid extends AnimatedSprite {
    public final HudPanel[] cells;
    public float spacing = 1.0f;

    public Grid(TextureBase textures, int[] frameIds) {
        super(panels(textures, frameIds));
        this.cells = children;
    }

    private static HudPanel[] panels(TextureBase textures, int[] frameIds) {
        HudPanel[] cells = new HudPanel[frameIds.length];
        for (int i = 0; i < cells.length; i++) {
            // Each frame id indexes textures.regions directly, so an id outside that array throws.
            cells[i] = new HudPanel(textures.regions[frameIds[i]]);
        }
        return cells;
    }

    @Override
    public void render(GlRenderer g) {
        GL10 gl = g.gl;
        // The push and pop pair keeps the spacing scale from reaching later drawing.
        gl.glPushMatrix();
        gl.glScalef(spacing, spacing, 1.0f);
        cells[frame].draw(g);
        gl.glPopMatrix();
    }
}
