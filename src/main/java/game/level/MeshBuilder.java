/*
 * Builds a triangle mesh for a ribbon strip. start lays a pointed cap and the first pair of edge
 * vertices. Each later append adds a new pair plus two triangles joining it to the previous pair,
 * which lastLeft, lastRight and lastAngle remember. Vertices are written as x, y, 0 into vertices,
 * with u, v into texCoords and triangle indices into indices. reset rewinds the counters so the
 * arrays are reused, and after a reset start must run before append, because reset sets lastLeft
 * and lastRight to -1. The arrays are never bounds-checked: writing past 138 vertices or 138
 * triangles throws ArrayIndexOutOfBoundsException.
 */
package game.level;

import android.util.FloatMath;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import util.Buffers;

public final class MeshBuilder {
    public ShortBuffer indexBuffer;
    public FloatBuffer texCoordBuffer;
    public FloatBuffer vertexBuffer;
    public float[] vertices;
    public float[] texCoords;
    public short[] indices;
    public short vertexCount;
    public int texCount;
    public int indexCount;
    public short lastLeft;
    public short lastRight;
    public float lastAngle;
    public int capacity;
    /** Texture of the ribbon, picked by the trail for each new stroke. */
    public int textureId;

    public MeshBuilder() {
        this.indexBuffer = null;
        this.texCoordBuffer = null;
        this.vertexBuffer = null;
        this.vertices = null;
        this.texCoords = null;
        this.indices = null;
        this.vertexCount = 0;
        this.texCount = 0;
        this.indexCount = 0;
        this.lastLeft = -1;
        this.lastRight = -1;
        this.lastAngle = 0.0f;
        this.capacity = 103;
        // 414 floats hold 138 vertices of 3 coordinates each, the same size as the vertices array.
        this.vertexBuffer = Buffers.newFloatBuffer(414);
        ((Buffer) this.vertexBuffer).position(0);
        this.texCoordBuffer = Buffers.newFloatBuffer(276);
        ((Buffer) this.texCoordBuffer).position(0);
        // 828 bytes hold 414 shorts, matching the indices array.
        final ByteBuffer indexBytes = ByteBuffer.allocateDirect(828);
        indexBytes.order(ByteOrder.nativeOrder());
        this.indexBuffer = indexBytes.asShortBuffer();
        ((Buffer) this.indexBuffer).position(0);
        this.vertices = new float[414];
        this.texCoords = new float[276];
        this.indices = new short[414];
    }

    /** Appends a vertex with its texture coordinates and returns its index. */
    public final short addVertex(float x, float y, float u, float v) {
        final short vertex = this.vertexCount;
        // Each vertex takes three floats, and z is always written as 0.
        int idx = vertex * 3;
        this.vertices[idx++] = x;
        this.vertices[idx++] = y;
        this.vertices[idx] = 0.0f;
        final int tex = this.texCount;
        idx = tex * 2;
        this.texCoords[idx++] = u;
        this.texCoords[idx] = v;
        this.texCount = tex + 1;
        // vertexCount is a short, so the new count is cast back after the increment.
        this.vertexCount = (short) (vertex + 1);
        return vertex;
    }

    public final void reset() {
        this.lastLeft = -1;
        this.lastRight = -1;
        this.lastAngle = 0.0f;
        this.texCount = 0;
        this.vertexCount = 0;
        this.indexCount = 0;
    }

    /** Extends the strip by a pair of vertices across the given direction. */
    public final void append(float x, float y, float angle, float halfWidth, float v) {
        final float cos = FloatMath.cos(angle);
        final float sin = FloatMath.sin(angle);
        final float xs = cos * halfWidth;
        final float ys = sin * halfWidth;
        final short right = this.addVertex(x + xs, y + ys, 1.0f, v);
        final short left = this.addVertex(x - xs, y - ys, 0.0f, v);
        // Normalises the turn into (-π, π]. For example, lastAngle 3.0 and angle -3.0 give -6.0,
        // which becomes about 0.283, a small turn instead of an apparent reversal.
        float turn = angle - this.lastAngle;
        if (turn > 3.141592653589793) {
            turn -= 6.283185307179586;
        } else if (turn <= -3.141592653589793) {
            turn += 6.283185307179586;
        }
        final short pivot;
        // A turn over a quarter circle is treated as folding back. The first triangle then runs
        // lastLeft, right, lastRight and the quad pivots on lastRight. Otherwise it runs
        // lastRight, right, lastLeft and pivots on lastLeft.
        if (Math.abs(turn) > 1.5707963267948966) {
            this.addTriangle(this.lastLeft, right, this.lastRight);
            pivot = this.lastRight;
        } else {
            this.addTriangle(this.lastRight, right, this.lastLeft);
            pivot = this.lastLeft;
        }
        // The second triangle closes the quad from the pivot to the new pair.
        this.addTriangle(pivot, right, left);
        this.lastLeft = left;
        this.lastRight = right;
        this.lastAngle = angle;
    }

    /** Starts a strip with a pointed cap behind the first vertex pair. */
    public final void start(float x, float y, float angle, float halfWidth,
            float capLength, float v) {
        final float cos = FloatMath.cos(angle);
        final float sin = FloatMath.sin(angle);
        // The tip sits capLength along (sin, -cos), which is perpendicular to the (cos, sin) axis
        // the edge pair spreads along. It is textured at the centre of the ribbon's width (u 0.5)
        // at v 0.
        final short tip = this.addVertex(x + sin * capLength, y - capLength * cos, 0.5f, 0.0f);
        final float xs = cos * halfWidth;
        final float ys = sin * halfWidth;
        this.lastRight = this.addVertex(x + xs, y + ys, 1.0f, v);
        final short left = this.lastLeft = this.addVertex(x - xs, y - ys, 0.0f, v);
        this.addTriangle(tip, this.lastRight, left);
        this.lastAngle = angle;
    }

    /**
     * Appends three indices without checking room. Each call consumes 3 of the 414 slots.
     */
    public final void addTriangle(short one, short two, short three) {
        this.indices[this.indexCount] = one;
        this.indices[this.indexCount + 1] = two;
        this.indices[this.indexCount + 2] = three;
        this.indexCount += 3;
    }
}
