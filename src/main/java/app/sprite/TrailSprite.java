package app.sprite;

import java.nio.Buffer;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import scene.GlRenderer;
import util.Buffers;

/**
 * Draws one untextured white quad per (angle, distance) pair in {@link #points},
 * rotated by the angle and sized by how far the distance lies below
 * {@link #topLimit}.
 */
public final class TrailSprite extends HudPanel {

    /**
     * Fills the fixed parts once: four white RGBA vertex colors, rewound so GL reads from the
     * start. pointCount starts at 0, so nothing draws until it is set.
     */
    public TrailSprite(float[] trail) {
        super();
        colorBuffer = Buffers.newFloatBuffer(16);
        colorBuffer.put(ONES);
        colorBuffer.position(0);
        tmpVertices = new float[12];
        this.points = trail;
        this.pointCount = 0;
    }

    @Override
    public final void draw(GlRenderer renderer) {
        GL10 gl = renderer.gl;
        gl.glPushMatrix();
        gl.glTranslatef(x, y, 0.0F);

        // pointCount counts floats, not pairs, so it should be even; an odd count reads one float
        // past the last pair.
        int i = 0;
        while (i < pointCount) {
            float angle = points[i];
            float len = points[i + 1];
            // The index moves on before the skip below, so a skipped pair cannot stall the loop.
            i += 2;
            float sway = this.sway;
            float h = topLimit - len;
            if (h < 0.0F) {
                continue;
            }
            // Example: topLimit 5, distance 3, stepScale 100, baseOffset 0, sway 0.5, widthFactor
            // 0.1 gives len2 200, yTop 200, sx 100, sy 120.
            float len2 = h * stepScale;
            float yTop = baseOffset + len2;
            float sx = len2 * sway;
            float sy = widthFactor * yTop + sx;

            float[] verts = tmpVertices;
            // Near edge spans sx at y 0; far edge spans sy at y -yTop. Only x and y are written.
            float x0 = -sx / 2.0F;
            verts[0] = x0;
            verts[1] = 0.0F;
            float y0 = -sy / 2.0F;
            verts[3] = y0;
            float y1 = -yTop;
            verts[4] = y1;
            verts[6] = -y0;
            verts[7] = y1;
            verts[9] = -x0;
            verts[10] = 0.0F;

            FloatBuffer buf = vertexBuffer;
            buf.position(0);
            buf.put(tmpVertices, 0, 12);
            buf.position(0);

            // Texturing is off only for this quad and is turned back on after it, whatever its
            // state before.
            gl.glDisable(GL10.GL_TEXTURE_2D);
            gl.glPushMatrix();
            gl.glRotatef(angle, 0.0F, 0.0F, 1.0F);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, buf);
            gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer);
            Buffer indices = indexBuffer;
            gl.glDrawElements(GL10.GL_TRIANGLES, indices.capacity(), GL10.GL_UNSIGNED_SHORT, indices);
            gl.glPopMatrix();
            gl.glEnable(GL10.GL_TEXTURE_2D);
        }
        gl.glPopMatrix();
    }

    public static final float[] ONES = {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};

    /** Far-edge width added per unit of quad height. */
    public float widthFactor = 0.0F;
    /** Near-edge width per unit of scaled distance. */
    public float sway = 0.0F;
    /** Pairs whose distance exceeds this are skipped. */
    public float topLimit = 0.0F;
    /** Scale applied to (topLimit - distance). */
    public float stepScale = 100.0F;
    /** Height added to every quad. */
    public float baseOffset = 0.0F;
    public float[] points = null;
    public int pointCount = 0;
}
