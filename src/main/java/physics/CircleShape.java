/*
 * A circle whose radius goes unchanged to geom.Circle.
 */
package physics;

import geom.Circle;

public class CircleShape extends Circle {
    public CircleShape(float radius) {
        super(radius);
    }
}
