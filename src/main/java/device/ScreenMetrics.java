/*
 * Shared, mutable static screen sizes that callers read and write directly, plus two angle helpers
 * built on Math.atan2.
 */
package device;

/**
 * Screen sizes. The game is laid out in design units, 320 on the short side, with the long side
 * as the width.
 */
public class ScreenMetrics {
    /** Pixels per design unit. */
    public static float scale = 1.0f;
    public static int designWidth = 0;
    public static int designHeight = 0;
    /** The design size, read by every scene. */
    public static int width = 0;
    public static int height = 0;
    /** Display pixels. */
    public static int shortSide = 0;
    public static int longSide = 0;
    /** GL surface pixels. */
    public static int surfaceWidth = 0;
    public static int surfaceHeight = 0;
    /** The surface size differs from the display size. */
    public static boolean resized = false;

    /**
     * The angle of (x, y) from +x in radians; len is its length.
     */
    public static float angle(float len, float x, float y) {
        // len is not used; the result lies in (-π, π], so (0, 1) gives π/2.
        return (float) Math.atan2(y, x);
    }

    /**
     * The angle of (x, y) from +y in radians; len is its length.
     */
    public static float angleOf(float len, float x, float y) {
        // Swapping and negating the arguments measures counter-clockwise from +y: (0, 1) gives 0
        // and (-1, 0) gives π/2.
        return (float) Math.atan2(-x, y);
    }
}
