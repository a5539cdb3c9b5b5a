/*
 * Draws one child sprite per frame, with its own x and y scale, under a push/pop matrix.
 * frameIndices picks the child for the current frame, and scales holds an (x, y) pair per frame.
 */
package game.level;

import javax.microedition.khronos.opengles.GL10;

import scene.GlRenderer;
import app.sprite.HudPanel;
import sprite.Node;
import widget.SpriteSwitcher;

public final class SpriteGroup extends SpriteSwitcher
{
    public float rotation;

    public float spacing;

    /**
     * Maps frame to a child index. frameCount follows its length.
     */
    public int[] frameIndices = null;

    public float[] scales = null;

    public boolean mirrored = false;

    public SpriteGroup( HudPanel[] sprites, int[] indices, float[] scales )
    {
        super( sprites );

        this.frameIndices = indices;
        this.scales = scales;
        frameCount = indices.length;
    }

    /**
     * The pair for frame f is read at scales[2f] and scales[2f+1], so scales must be twice as long
     * as frameIndices. For example, frame 3 scales x by scale times scales[6] and y by scale times
     * scales[7]. z uses scale alone.
     */
    @Override
    public final void render( GlRenderer graphics )
    {
        final GL10 gl = graphics.gl;

        final int idx = frame;
        final int n = this.frameIndices[idx];
        final Node sprites = this.children[n];

        gl.glPushMatrix();
        gl.glTranslatef( x, y, 0f );
        if( angle != 0 )
            gl.glRotatef( angle, 0f, 0f, 1f );
        float ss = scale;
        int q = idx * 2;
        gl.glScalef( ss * scales[q + 0], ss * scales[q + 1], ss );

        sprites.draw( graphics );

        gl.glPopMatrix();
    }
}
