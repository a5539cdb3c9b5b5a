/*
 * Base with a mutable position, x and y, both starting at zero.
 */
package sprite;

/**
 * Something placed on a stage.
 */
public abstract class Sprite {
    public float x = 0.0f;
    public float y = 0.0f;
}
