/*
 * A vertex list with cached bounds, which computeBounds refreshes after the vertices change.
 */
package geom;

/** A convex polygon in local coordinates, with its axis-aligned bounds. */
public class Polygon {
    public Vec2[] vertices;
    public float minX;
    public float minY;
    public float maxX;
    public float maxY;

    public Polygon() {
    }

    protected Polygon(int vertexCount) {
        vertices = new Vec2[vertexCount];
        for (int i = 0; i < vertexCount; i++) {
            vertices[i] = new Vec2();
        }
    }

    public void computeBounds() {
        // Starting from the extremes lets the first vertex set all four bounds; an empty vertex
        // array leaves min above max.
        minX = Float.MAX_VALUE;
        minY = Float.MAX_VALUE;
        maxX = -Float.MAX_VALUE;
        maxY = -Float.MAX_VALUE;
        for (Vec2 v : vertices) {
            minX = Math.min(minX, v.x);
            maxX = Math.max(maxX, v.x);
            minY = Math.min(minY, v.y);
            maxY = Math.max(maxY, v.y);
        }
    }
}
