/*
 * Holds shared constant tables: two orderings of the indices 0 to 9, one permuted and one
 * identity, and a 14-step scale curve that peaks at 1.135 and ends at 1.0.
 */
package app.sprite;

import device.ScreenMetrics;

public abstract class AnimationTables
        extends ScreenMetrics
{
    public static final int[] shuffleOrder = new int[]{2, 0, 7, 3, 6, 1, 4, 5, 8, 9};
    public static final int[] identityOrder = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
    public static final float[] scaleCurve = new float[]{
            0.15f, 0.45f, 0.65f, 0.8f, 0.93f, 1.0f, 1.04f, 1.08f, 1.135f,
            1.07f, 0.98f, 0.935f, 0.97f, 1.0f
    };
}
