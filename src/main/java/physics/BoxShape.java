/*
 * A box whose width and height go unchanged to geom.Box.
 */
package physics;

import geom.Box;

public class BoxShape extends Box {
    public BoxShape(float width, float height) {
        super(width, height);
    }
}
