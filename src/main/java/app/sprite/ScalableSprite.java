package app.sprite;

import java.nio.Buffer;

import javax.microedition.khronos.opengles.GL10;

import scene.GlRenderer;

/**
 * HUD sprite drawn with a separate vertical scale factor.
 */
public final class ScalableSprite extends HudPanel {

    public ScalableSprite(GameTextures data) {
        super(data, 165);
    }

    /**
     * Draws the region scaled by {@code scale} horizontally and {@link #yScale}
     * vertically, tinted by {@code alpha} when it is not 1; the color is
     * set back to white afterwards.
     */
    @Override
    public final void draw(GlRenderer renderer) {
        GL10 gl = renderer.gl;
        prepare();
        renderer.bindRegion(region);
        gl.glPushMatrix();
        gl.glTranslatef(x, y, 0.0F);
        // Alpha goes into all four channels. Color is set only when alpha is not 1, and reset to
        // white so later draws are not tinted.
        float a = alpha;
        if (a != 1.0F) {
            gl.glColor4f(a, a, a, a);
        }
        // The scale comes before the offset translate, so the offset is scaled too.
        gl.glScalef(scale, yScale, 1.0F);
        gl.glTranslatef(pivotX, pivotY, 0.0F);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
        Buffer indices = indexBuffer;
        gl.glDrawElements(GL10.GL_TRIANGLES, indices.capacity(), GL10.GL_UNSIGNED_SHORT, indices);
        if (a != 1.0F) {
            gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        }
        gl.glPopMatrix();
    }

    public float yScale = 1.0F;
}
