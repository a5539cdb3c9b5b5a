package app.sprite;

import javax.microedition.khronos.opengles.GL10;

/**
 * Sprite drawn with a texture id supplied by the caller.
 */
public final class TexturedSprite extends HudPanel {

    /**
     * Binds {@code textureId} and draws the quad at the sprite's position,
     * rotated when {@link #rotation} is non-zero.
     */
    public final void drawTexture(int textureId, GL10 gl) {
        // prepare() runs before the texture is bound and any matrix is pushed.
        prepare();
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
        gl.glPushMatrix();
        gl.glTranslatef(x, y, 0.0F);
        if (rotation != 0.0F) {
            gl.glRotatef(rotation, 0.0F, 0.0F, 1.0F);
        }
        // The offset is applied after the rotation, so it turns with the sprite around x, y.
        gl.glTranslatef(pivotX, pivotY, 0.0F);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, indexBuffer);
        gl.glPopMatrix();
    }
}
