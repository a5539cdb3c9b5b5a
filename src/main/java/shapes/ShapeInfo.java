/*
 * Immutable holder of a pattern's id, mass, level and capacity, set once in the constructor. The
 * constructor checks none of the ranges its comments state.
 */
package shapes;

/** A level pattern: id's decimal digits are the repeat counts of its tokens. */
public class ShapeInfo {
    public final int id;

    /** Difficulty. */
    public final int mass;

    /** Digit sum, 1 to 5. */
    public final int level;

    public final int capacity;

    public ShapeInfo(int id, int mass, int level, int capacity) {
        this.id = id;
        this.mass = mass;
        this.level = level;
        this.capacity = capacity;
    }
}
