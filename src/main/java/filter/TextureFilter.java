/*
 * Holds the four GL texture parameters for one texture id, linear filtering and repeat wrapping by
 * default, and writes them to GL when asked.
 */
package filter;

import javax.microedition.khronos.opengles.GL10;

/**
 * Filtering and wrapping of one texture; shared by every region that holds it.
 */
public final class TextureFilter {
    public final int id;
    public int minFilter = GL10.GL_LINEAR;
    public int magFilter = GL10.GL_LINEAR;
    public int wrapS = GL10.GL_REPEAT;
    public int wrapT = GL10.GL_REPEAT;

    public TextureFilter(int id) {
        this.id = id;
    }

    /** Sets the parameters of the texture bound to GL_TEXTURE_2D. */
    public void apply(GL10 gl) {
        // id is never bound here, so the values go to whichever texture the caller has bound; the
        // int constants are passed as floats.
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, minFilter);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, magFilter);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, wrapS);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, wrapT);
    }
}
