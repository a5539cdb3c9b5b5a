/*
 * A four-vertex polygon kept as a rectangle; after width, height or center changes, rebuild moves
 * the vertices and recomputes the bounds.
 */
package geom;

/** A rectangle of four vertices around center. */
public class Box extends Polygon {
    public float width;
    public float height;
    public final Vec2 center = new Vec2();

    public Box(float width, float height) {
        super(4);
        this.width = width;
        this.height = height;
        rebuild();
    }

    /** Sets the corners around center, counter-clockwise from the top left, and the bounds. */
    public void rebuild() {
        final float hw = width / 2.0f, hh = height / 2.0f;
        final float cx = center.x, cy = center.y;
        // For example, width 4 and height 2 at the origin give (-2, 1), (-2, -1), (2, -1) and (2,
        // 1).
        vertices[0].set(cx - hw, cy + hh);
        vertices[1].set(cx - hw, cy - hh);
        vertices[2].set(cx + hw, cy - hh);
        vertices[3].set(cx + hw, cy + hh);
        computeBounds();
    }
}
