/*
 * Keeps quads in float arrays mirrored into direct NIO buffers and draws them with OpenGL ES 1.x
 * fixed-function calls. Constructors and setTexture copy the region's sizes, write texcoords with
 * putTexCoords and lay out quad 0 with resize at the origin, after which the pivot positions it
 * relative to x, y. draw calls prepare first so anchors written straight into the fields still
 * move the pivot.
 */
package app.sprite;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

import scene.GlRenderer;
import sprite.Node;
import style.TextureBase;
import style.TextureRegion;
import util.Buffers;

/**
 * A textured quad (or several, for subclasses) placed at x, y. The quad is shifted by pivotX,
 * pivotY after rotation and scale; setAnchor sets the pivot as a fraction of the size, so the
 * default anchor -0.5, -0.5 centres the quad on x, y and 0, 0 puts its lower-left corner there.
 */
public class HudPanel extends Node {
    public TextureRegion region;
    public float x;
    public float y;
    public float pivotX;
    public float pivotY;
    public float anchorX = -0.5f;
    public float anchorY = -0.5f;
    public float width;
    public float height;
    public float frameWidth;
    public float frameHeight;
    public float textureWidth;
    public float textureHeight;
    public float scale = 1.0f;
    /** Degrees. */
    public float rotation = 0.0f;
    public float alpha = 1.0f;
    public boolean visible = true;
    public boolean finished;

    /** Twelve floats (x, y, z of four corners) per quad. */
    public float[] vertexData;
    /** Eight floats per quad. */
    public float[] texData;
    public FloatBuffer vertexBuffer;
    public FloatBuffer texCoordBuffer;
    public ShortBuffer indexBuffer;
    public int indexCount;
    public FloatBuffer colorBuffer;
    public float[] tmpVertices;

    // The anchor the pivot was last computed from, so prepare can tell a direct write.
    private float appliedAnchorX = -0.5f;
    private float appliedAnchorY = -0.5f;

    /** One empty quad with no region. */
    public HudPanel() {
        // With a null region no sizes or texcoords are set, so width and height stay 0 until
        // setTexture is called.
        this(1, null);
    }

    public HudPanel(TextureRegion r) {
        this(r, 0);
    }

    /** Shows frame {@code frame} of a strip, at the size of one frame. */
    public HudPanel(TextureRegion r, int frame) {
        this(1, r);
        putTexCoords(0, frame);
        resize(r.frameWidth, r.height);
        // Set directly rather than through setAnchor, since the applied anchor already holds the
        // default; for example a 64x32 frame gets pivot -32, -16, which centres it on x, y.
        pivotX = anchorX * width;
        pivotY = anchorY * height;
    }

    /** Frame 0 stretched to w x h. */
    public HudPanel(TextureRegion r, float w, float h) {
        this(1, r);
        putTexCoords(0, 0);
        resize(w, h);
        pivotX = anchorX * width;
        pivotY = anchorY * height;
    }

    public HudPanel(TextureBase t, int index) {
        this(t.regions[index]);
    }

    /** Allocates buffers for {@code quads} quads; the subclass lays them out. */
    protected HudPanel(int quads, TextureRegion r) {
        // Per quad: four corners of x, y, z, four uv pairs and six short indices.
        vertexData = new float[12 * quads];
        texData = new float[8 * quads];
        vertexBuffer = Buffers.newFloatBuffer(12 * quads);
        texCoordBuffer = Buffers.newFloatBuffer(8 * quads);
        indexBuffer = Buffers.newShortBuffer(6 * quads);
        for (int q = 0; q < quads; q++) {
            int v = 4 * q;
            // Triangles (v, v+1, v+2) and (v, v+2, v+3) cut the quad along its top-left to
            // bottom-right diagonal; quad 1 gives 4, 5, 6 and 4, 6, 7.
            indexBuffer.put((short) v).put((short) (v + 1)).put((short) (v + 2));
            indexBuffer.put((short) v).put((short) (v + 2)).put((short) (v + 3));
        }
        ((Buffer) indexBuffer).position(0);
        indexCount = 6 * quads;
        if (r != null) {
            copyRegion(r);
        }
    }

    /** Resizes the quad and re-applies the stored anchor. */
    public void setSize(float w, float h) {
        resize(w, h);
        // The anchor is re-applied after resizing so the pivot follows the new size; for example a
        // centred 64x32 quad resized to 100x50 moves its pivot from -32, -16 to -50, -25.
        setAnchor(anchorX, anchorY);
    }

    public void setAnchor(float ax, float ay) {
        anchorX = ax;
        anchorY = ay;
        appliedAnchorX = ax;
        appliedAnchorY = ay;
        pivotX = ax * width;
        pivotY = ay * height;
    }

    /** Shows frame 0 of another region at its size, keeping the anchor. */
    public void setTexture(TextureRegion r) {
        // copyRegion must run first because putTexCoords reads region.uv.
        copyRegion(r);
        putTexCoords(0, 0);
        setSize(r.frameWidth, r.height);
    }

    /** Re-applies the anchor if anchorX or anchorY was written directly since it was last applied. */
    public void prepare() {
        // For example, writing anchorX = 0 directly makes the next draw set pivotX to 0, placing
        // the left edge on x.
        if (anchorX != appliedAnchorX || anchorY != appliedAnchorY) {
            setAnchor(anchorX, anchorY);
        }
    }

    @Override
    public void draw(GlRenderer r) {
        if (!visible) {
            return;
        }
        prepare();
        r.bindRegion(region);
        GL10 gl = r.gl;
        gl.glPushMatrix();
        // Read in reverse, the pivot shift applies first, then scale, rotation and the move to x,
        // y, so scaling and rotating happen around the anchor point.
        gl.glTranslatef(x, y, 0.0f);
        if (rotation != 0.0f) {
            gl.glRotatef(rotation, 0.0f, 0.0f, 1.0f);
        }
        if (scale != 1.0f) {
            gl.glScalef(scale, scale, scale);
        }
        gl.glTranslatef(pivotX, pivotY, 0.0f);
        // Colour is set only when alpha is not 1, so a tint set by the caller stays.
        float a = alpha;
        if (a != 1.0f) {
            // Sets red, green, blue and alpha all to a, so colour and opacity are scaled together.
            gl.glColor4f(a, a, a, a);
        }
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, indexBuffer);
        if (a != 1.0f) {
            // Resets to opaque white, replacing any tint the caller had set before this draw.
            gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        }
        gl.glPopMatrix();
    }

    private void copyRegion(TextureRegion r) {
        region = r;
        frameWidth = r.frameWidth;
        frameHeight = r.height;
        textureWidth = r.textureWidth;
        textureHeight = r.textureHeight;
    }

    /** Writes quad 0 as w x h with its lower-left corner at the origin. */
    private void resize(float w, float h) {
        width = w;
        height = h;
        putQuad(vertexData, 0, 0.0f, w, h);
        ((Buffer) vertexBuffer).position(0);
        // Only quad 0's 12 floats are uploaded; other quads in vertexData are not copied here.
        vertexBuffer.put(vertexData, 0, 12);
        ((Buffer) vertexBuffer).position(0);
    }

    /** Copies frame {@code frame} of the region's texcoords into quad {@code quad}. */
    protected final void putTexCoords(int quad, int frame) {
        // The texcoords of frame f are region.uv[8f] to uv[8f + 7]; for example frame 2 copies
        // uv[16..23].
        System.arraycopy(region.uv, frame * 8, texData, quad * 8, 8);
        ((Buffer) texCoordBuffer).position(quad * 8);
        texCoordBuffer.put(texData, quad * 8, 8);
        ((Buffer) texCoordBuffer).position(0);
    }

    /**
     * Writes the corners of quad {@code quad} at left edge x0, in the order top-left, bottom-left,
     * bottom-right, top-right.
     */
    protected static void putQuad(float[] v, int quad, float x0, float w, float h) {
        // Corner i of quad q starts at q*12 + i*3; for example quad 1 with x0 10, w 5 and h 8
        // writes (10,8), (10,0), (15,0), (15,8) from index 12.
        int o = quad * 12;
        v[o] = x0;
        v[o + 1] = h;
        v[o + 2] = 0.0f;
        v[o + 3] = x0;
        v[o + 4] = 0.0f;
        v[o + 5] = 0.0f;
        v[o + 6] = x0 + w;
        v[o + 7] = 0.0f;
        v[o + 8] = 0.0f;
        v[o + 9] = x0 + w;
        v[o + 10] = h;
        v[o + 11] = 0.0f;
    }
}
