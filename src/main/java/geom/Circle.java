/*
 * A plain circle: a center vector, zero by default, and a radius.
 */
package geom;

/** A circle around center (local coordinates). */
public class Circle {
    public final Vec2 center = new Vec2();
    public float radius;

    public Circle() {
    }

    public Circle(float radius) {
        this.radius = radius;
    }
}
