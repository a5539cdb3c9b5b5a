/*
 * Draws one textured quad under a push/pop matrix with position, rotation, scale, pivot and alpha,
 * and runs a timed fade on that alpha. update is a three-state machine advanced by the frame
 * delta. State 0 counts the timer down, state 1 moves alpha by speed each frame, and state 2 does
 * nothing. Only alpha reaching zero sets finished.
 */
package game.level;

import javax.microedition.khronos.opengles.GL10;

import scene.GlRenderer;
import app.sprite.FrameState;
import app.sprite.GameTextures;
import app.sprite.HudPanel;
import style.TextureRegion;

public class AnimatedSprite extends HudPanel
{
    public float timer = 0f, speed = 0f;

    public int state = 0;

    public AnimatedSprite( GameTextures textures, int idx )
    {
        super( textures, idx );

    }

    public AnimatedSprite( TextureRegion texture )
    {
        super( texture );
    }

    /**
     * Transforms are applied in the order translate, rotate, scale, then pivot translate, so the
     * pivot offset is measured in the rotated and scaled space. The colour is multiplied by alpha
     * only when alpha is not 1, and it is put back to opaque white afterwards so later draws are
     * not tinted.
     */
    @Override
    public final void draw( GlRenderer graphics )
    {
        prepare();

        final GL10 gl = graphics.gl;

        graphics.bindRegion( region );

        gl.glPushMatrix();
        float ss;
        gl.glTranslatef( x, y, 0f );
        if( rotation != 0 )
            gl.glRotatef( rotation, 0f, 0f, 1f );
        ss = scale;
        if( ss != 1 )
            gl.glScalef( ss, ss, ss );
        gl.glTranslatef( pivotX, pivotY, 0f );
        if( this.alpha != 1f )
            gl.glColor4f( this.alpha, this.alpha, this.alpha, this.alpha );

        gl.glTexCoordPointer( 2, GL10.GL_FLOAT, 0, texCoordBuffer );
        gl.glVertexPointer( 3, GL10.GL_FLOAT, 0, vertexBuffer );
        gl.glDrawElements( GL10.GL_TRIANGLES, indexBuffer.capacity(), GL10.GL_UNSIGNED_SHORT, indexBuffer );
        if( this.alpha != 1f )
            gl.glColor4f( 1f, 1f, 1f, 1f );
        gl.glPopMatrix();
    }

    /**
     * Alpha only falls when speed is negative, and a non-negative speed never sets finished. For
     * example, speed -0.002 with a delta of 16 removes 0.032 per frame, so a full fade from 1
     * takes about 32 frames once the timer has run out.
     */
    public final void update( FrameState frame )
    {
        float t = frame.delta;
        switch( this.state )
        {
            case 0: {
                // The frame on which the timer expires already applies the first alpha step, so
                // the fade starts without losing a frame.
                timer -= t;
                if( timer > 0 )
                    return;
                this.state = 1;
                float a = this.alpha;
                a += t * speed;
                timer = 0f;
                if( a <= 0f )
                {
                    finished = true;
                    a = 0;
                }
                this.alpha = a;
                break;
            }
            case 1: {
                float a = this.alpha;
                a += t * speed;
                if( a <= 0f )
                {
                    finished = true;
                    a = 0;
                    this.state = 2;
                }
                this.alpha = a;
                break;
            }
            case 2:
            default:
            // no behavior
        }

        return;
    }
}
