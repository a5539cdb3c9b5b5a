/*
 * Per-draw context holding the current GL handle, the texture table, a shake timer and a shared
 * Random. bindTexture loads a slot on first use, so textures upload lazily on the GL thread.
 */
package scene;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import style.TextureBase;
import style.TextureRegion;

/**
 * What every draw receives: the GL handle of the current surface and the texture table.
 */
public class GlRenderer {
    public GL10 gl;
    public final TextureBase textures;
    /** While above 0 the host jitters the view and counts it down by the frame delta. */
    public float shakeTime;
    public final Random random = new Random();

    public GlRenderer(TextureBase textures) {
        this.textures = textures;
        // The region table must already exist here, because allocateIds sizes ids from it.
        textures.allocateIds();
    }

    /** Binds the texture of region slot index, loading it first if it is not loaded. */
    public void bindTexture(int index) {
        // gl must already hold the current surface's handle, since both the load and the bind go
        // through it.
        TextureBase textures = this.textures;
        if (!textures.regions[index].loaded) {
            textures.load(gl, index);
        }
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures.ids[index]);
    }

    public void bindRegion(TextureRegion r) {
        bindTexture(r.index);
    }
}
