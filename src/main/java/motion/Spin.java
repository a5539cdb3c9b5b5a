/*
 * Adds two angular velocities, each given as a unit direction times a rate, and splits the sum
 * into a unit axis written into out and a scalar rate that is returned.
 */
package motion;

import math.Vector3;

/** Combines two angular velocities. */
public final class Spin {
    private Spin() {
    }

    /**
     * w = axis·axisRate + normal·normalRate. Sets out to w/|w| and returns |w|, the rate in degrees
     * per time unit about out. A zero w gives out = (0, 0, 1) and 0.
     */
    public static float axisSpeed(Vector3 axis, float axisRate, Vector3 normal, float normalRate,
            Vector3 out) {
        final double wx = axis.x * axisRate + normal.x * normalRate;
        final double wy = axis.y * axisRate + normal.y * normalRate;
        final double wz = axis.z * axisRate + normal.z * normalRate;
        // Example: axis (1, 0, 0) at 3 and normal (0, 1, 0) at 4 give w = (3, 4, 0), so out
        // becomes (0.6, 0.8, 0) and 5 is returned.
        final double len = Math.sqrt(wx * wx + wy * wy + wz * wz);
        if (len == 0.0) {
            out.set(0.0, 0.0, 1.0);
            return 0.0f;
        }
        out.set(wx / len, wy / len, wz / len);
        return (float) len;
    }
}
