/*
 * Copies vertexCount three-float positions and two-float texture coordinates out of the given
 * arrays into its own buffers.
 */
package assets;

import java.nio.Buffer;
import java.nio.FloatBuffer;

import util.Buffers;

/** Non-indexed triangles: xyz in vertices, uv in texCoords, direct buffers at position 0. */
public class Mesh {
    public final FloatBuffer vertices;
    public final FloatBuffer texCoords;
    public final int vertexCount;

    public Mesh(float[] xyz, float[] uv, int vertexCount) {
        this.vertexCount = vertexCount;
        this.vertices = Buffers.newFloatBuffer(vertexCount * 3);
        // For example 6 vertices read xyz[0..17] and uv[0..11]; shorter arrays make put throw.
        this.vertices.put(xyz, 0, vertexCount * 3);
        ((Buffer) this.vertices).position(0);
        this.texCoords = Buffers.newFloatBuffer(vertexCount * 2);
        this.texCoords.put(uv, 0, vertexCount * 2);
        ((Buffer) this.texCoords).position(0);
    }
}
