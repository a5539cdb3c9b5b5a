/*
 * Tests overlap between shapes placed by Transforms: each polygon's vertices are transformed into
 * scratch arrays, ax/ay for the first shape and bx/by for the second. The circle test combines a
 * same-side check against every edge with a distance check to every edge segment; the polygon test
 * is a separating-axis test. The scratch arrays are reused across calls, so calls on one detector
 * must not overlap.
 */
package collision;

import geom.Circle;
import geom.Polygon;
import geom.Transform;
import geom.Vec2;

/**
 * Overlap tests between a circle or a convex polygon and a convex polygon, each placed by its
 * transform. The shapes are left unchanged; their placed vertices go to scratch arrays. Touching
 * counts as overlap.
 */
public class CollisionDetector {
    private float[] ax;
    private float[] ay;
    private float[] bx;
    private float[] by;

    public CollisionDetector(int capacity) {
        ax = new float[capacity];
        ay = new float[capacity];
        bx = new float[capacity];
        by = new float[capacity];
    }

    /** True if the circle's centre is inside the polygon or within radius of one of its edges. */
    public boolean collide(Circle c, Transform tc, Polygon p, Transform tp) {
        final float cx = tc.applyX(c.center.x, c.center.y);
        final float cy = tc.applyY(c.center.x, c.center.y);
        final int n = place(p, tp, true);
        final float r2 = c.radius * c.radius;
        // inside starts true and turns false once two edges put the centre on opposite sides; a
        // zero cross product, with the centre on an edge line, casts no vote.
        boolean inside = true;
        float sign = 0.0f;
        for (int i = 0; i < n; i++) {
            final int j = (i + 1) % n;
            final float ex = ax[j] - ax[i], ey = ay[j] - ay[i];
            final float px = cx - ax[i], py = cy - ay[i];
            final float cross = ex * py - ey * px;
            if (cross != 0.0f) {
                if (sign == 0.0f) {
                    sign = Math.signum(cross);
                } else if (Math.signum(cross) != sign) {
                    inside = false;
                }
            }
            // Squared distance from the centre to the edge segment.
            final float len2 = ex * ex + ey * ey;
            // t projects the centre onto the edge and is clamped to [0, 1]; for example edge
            // (0,0)-(10,0) and centre (15,3) give t 1.5, clamped to 1, so the squared distance is
            // 25 + 9 = 34.
            float t = len2 == 0.0f ? 0.0f : (px * ex + py * ey) / len2;
            t = Math.max(0.0f, Math.min(1.0f, t));
            final float dx = px - t * ex, dy = py - t * ey;
            if (dx * dx + dy * dy <= r2) {
                return true;
            }
        }
        // With n = 0 the loop never runs and inside stays true, so n > 0 keeps an empty polygon
        // from matching.
        return inside && n > 0;
    }

    public boolean overlaps(Circle c, Transform tc, Polygon p, Transform tp) {
        return collide(c, tc, p, tp);
    }

    /** Separating-axis test on the edge normals of both polygons. */
    public boolean overlaps(Polygon a, Transform ta, Polygon b, Transform tb) {
        // a goes to the first scratch arrays and b to the second, so both placed outlines exist
        // together.
        final int na = place(a, ta, true);
        final int nb = place(b, tb, false);
        return !separated(ax, ay, na, bx, by, nb) && !separated(bx, by, nb, ax, ay, na);
    }

    public boolean intersects(Polygon a, Transform ta, Polygon b, Transform tb) {
        return overlaps(a, ta, b, tb);
    }

    /** True if one edge normal of the first polygon separates the two. */
    private static boolean separated(float[] px, float[] py, int n, float[] qx, float[] qy, int m) {
        for (int i = 0; i < n; i++) {
            final int j = (i + 1) % n;
            // The edge turned by 90 degrees; only the order of projections is compared, so its
            // length does not matter.
            final float nx = py[i] - py[j], ny = px[j] - px[i];
            float minP = Float.MAX_VALUE, maxP = -Float.MAX_VALUE;
            for (int k = 0; k < n; k++) {
                final float d = px[k] * nx + py[k] * ny;
                minP = Math.min(minP, d);
                maxP = Math.max(maxP, d);
            }
            float minQ = Float.MAX_VALUE, maxQ = -Float.MAX_VALUE;
            for (int k = 0; k < m; k++) {
                final float d = qx[k] * nx + qy[k] * ny;
                minQ = Math.min(minQ, d);
                maxQ = Math.max(maxQ, d);
            }
            // Strict comparison: unit squares at x 0..1 and 1..2 share 1 on the x axis, so they
            // are not separated.
            if (maxP < minQ || maxQ < minP) {
                return true;
            }
        }
        return false;
    }

    /** Writes the polygon's placed vertices to the first (a) or second (b) scratch arrays. */
    private int place(Polygon p, Transform t, boolean first) {
        final Vec2[] v = p.vertices;
        final int n = v.length;
        // The arrays grow to exactly n and never shrink; old contents need not be kept since all n
        // entries are rewritten.
        if (first && ax.length < n) {
            ax = new float[n];
            ay = new float[n];
        } else if (!first && bx.length < n) {
            bx = new float[n];
            by = new float[n];
        }
        final float[] xs = first ? ax : bx;
        final float[] ys = first ? ay : by;
        for (int i = 0; i < n; i++) {
            xs[i] = t.applyX(v[i].x, v[i].y);
            ys[i] = t.applyY(v[i].x, v[i].y);
        }
        return n;
    }
}
