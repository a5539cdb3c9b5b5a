/*
 * Mutable box of position and size, all zero until the owner sets them.
 */
package sprite;

/**
 * A group placed at x, y whose parts are drawn by its owner.
 */
public class SpriteNode {
    public float x;
    public float y;
    public float width;
    public float height;

    public SpriteNode() {
    }
}
