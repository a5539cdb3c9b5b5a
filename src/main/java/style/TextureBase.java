/*
 * Texture table shared by the renderer. A subclass's loadTextures builds regions, and allocateIds
 * sizes ids to match. load and loadAll decode each region's asset, pad it to power-of-two sides,
 * upload it to its GL name and mark it loaded. Slots load lazily through GlRenderer.bindTexture or
 * all at once through loadAll.
 */
package style;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.opengl.GLUtils;

/**
 * The texture table: one region per slot, each read from the assets at folder + name and uploaded
 * to the GL name ids[slot].
 */
public abstract class TextureBase {
    public final Resources resources;
    public final String folder;
    public TextureRegion[] regions;
    public int[] ids;

    protected TextureBase(Resources resources, String folder) {
        this.resources = resources;
        this.folder = folder;
    }

    /** Builds the region table; reads no file. */
    public abstract void loadTextures();

    public void allocateIds() {
        // Only grows: an array that is already long enough keeps its entries.
        if (ids == null || ids.length < regions.length) {
            ids = new int[regions.length];
        }
    }

    public boolean isLoaded(int i) {
        return regions[i].loaded;
    }

    /**
     * Decodes slot i from the assets, pads it to power-of-two sides where the file is smaller, and
     * uploads it to ids[i] with the region's filter. Runs on the GL thread.
     */
    public void load(GL10 gl, int i) {
        TextureRegion region = regions[i];
        // No separator is added, so folder must carry one if the names need it.
        String path = folder + region.name;
        Bitmap bitmap;
        try (InputStream in = resources.getAssets().open(path)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            throw new RuntimeException("cannot read texture " + path, e);
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int pw = powerOfTwo(w);
        int ph = powerOfTwo(h);
        // The image is drawn at (0, 0), so it stays at the texture-coordinate origin where
        // TextureRegion's uv starts.
        if (pw != w || ph != h) {
            Bitmap padded = Bitmap.createBitmap(pw, ph, Bitmap.Config.ARGB_8888);
            new Canvas(padded).drawBitmap(bitmap, 0.0f, 0.0f, null);
            bitmap.recycle();
            bitmap = padded;
        }
        // Binding comes first because the filter and texImage2D act on the bound texture.
        gl.glBindTexture(GL10.GL_TEXTURE_2D, ids[i]);
        region.filter.apply(gl);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        bitmap.recycle();
        // Set last, so a failed read leaves the slot unloaded and a later bind tries it again.
        region.loaded = true;
    }

    /** Loads every slot not loaded yet. */
    public void loadAll(GL10 gl) {
        for (int i = 0; i < regions.length; i++) {
            if (!regions[i].loaded) {
                load(gl, i);
            }
        }
    }

    private static int powerOfTwo(int n) {
        // Smallest power of two that is at least n: 300 gives 512, 256 stays 256 and 0 gives 1.
        int p = 1;
        while (p < n) {
            p <<= 1;
        }
        return p;
    }
}
