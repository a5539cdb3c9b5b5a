/*
 * HUD panel drawn enlarged while pulseTime is above zero: draw multiplies scale by pulseScale and
 * calls glScalef only when the result is not 1.
 */
package app.sprite;

import javax.microedition.khronos.opengles.GL10;

import scene.GlRenderer;

public final class PulseSprite extends HudPanel {

    /**
     * The later assignments win, leaving maxScale 3.0, pulseScale 1.2 and pulseTime 0, so the
     * sprite starts unenlarged.
     */
    public PulseSprite(GameTextures data) {
        super(data, 129);
        this.maxScale = 0.0F;
        this.pulseScale = 1.0F;
        this.maxScale = 3.0F;
        this.pulseTime = 0.0F;
        this.pulseScale = 1.2F;
    }

    @Override
    public final void draw(GlRenderer renderer) {
        GL10 gl = renderer.gl;
        renderer.bindRegion(region);
        gl.glPushMatrix();
        gl.glTranslatef(x, y, 0.0F);
        float s = scale;
        if (pulseTime > 0.0F) {
            s = s * pulseScale;
        }
        // Scaling sits between the position and pivot translates, so the sprite grows around x, y;
        // scale 1 with a pulse active draws at 1.2.
        if (s != 1.0F) {
            gl.glScalef(s, s, s);
        }
        gl.glTranslatef(pivotX, pivotY, 0.0F);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, indexBuffer);
        gl.glPopMatrix();
    }

    // While pulseTime is above zero the sprite is drawn enlarged by pulseScale;
    // pulseTime is set to maxScale when score is added.
    public float maxScale;
    public float pulseScale;
    public float pulseTime;
}
