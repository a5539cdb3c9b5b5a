/*
 * ShapeInfo subclass that adds nothing; it passes all four values straight through.
 */
package patterns;

import shapes.ShapeInfo;

public class Shape extends ShapeInfo {
    public Shape(int id, int mass, int level, int capacity) {
        super(id, mass, level, capacity);
    }
}
