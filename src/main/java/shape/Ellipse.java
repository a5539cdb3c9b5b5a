/*
 * Sixteen-sided polygon standing in for an ellipse. update recomputes the vertices and bounds, and
 * it must be called again after width, height or center change, since nothing else rebuilds them.
 */
package shape;

import geom.Polygon;
import geom.Vec2;

/** An ellipse as the 16-gon inscribed in it; width lies along local x, height along local y. */
public class Ellipse extends Polygon {
    private static final int SIDES = 16;

    public float width;
    public float height;
    public final Vec2 center = new Vec2();

    public Ellipse(float width, float height) {
        super(SIDES);
        this.width = width;
        this.height = height;
        update();
    }

    /** Rebuilds the vertices from width, height and center, and the bounds. */
    public void update() {
        final float rx = width / 2.0f, ry = height / 2.0f;
        for (int i = 0; i < SIDES; i++) {
            // Example: width 4 and height 2 give rx 2 and ry 1. Vertex 0 is center + (2, 0), and
            // vertex 4, at a = π/2, is center + (0, 1).
            final double a = 2.0 * Math.PI * i / SIDES;
            vertices[i].set(center.x + rx * (float) Math.cos(a), center.y + ry * (float) Math.sin(a));
        }
        computeBounds();
    }
}
