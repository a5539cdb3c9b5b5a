/*
 * Plain mutable 3-vector whose set returns this so calls can chain. cross and unit build their
 * results from MathPool.shared, so each vector they return belongs to the caller, who should hand
 * it back with freeVector.
 */
package math;

import pool.MathPool;

/** A 3-vector of doubles. */
public class Vector3 {
    public double x;
    public double y;
    public double z;

    public Vector3() {
    }

    public Vector3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vector3 set(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    /**
     * Euclidean norm; (3, 0, 4) gives 5.
     */
    public double length() {
        return Math.sqrt(x * x + y * y + z * z);
    }

    /** Returns this × o as a vector taken from {@link MathPool#shared}; the caller frees it. */
    public Vector3 cross(Vector3 o) {
        // Example: (1, 0, 0) × (0, 1, 0) = (0·0 − 0·1, 0·0 − 1·0, 1·1 − 0·0) = (0, 0, 1).
        return MathPool.shared.fromComponents(y * o.z - z * o.y, z * o.x - x * o.z, x * o.y - y * o.x);
    }

    /**
     * Returns a unit-length copy taken from {@link MathPool#shared}; the caller frees it. A zero
     * vector gives (1, 0, 0).
     */
    public Vector3 unit() {
        // Example: (3, 0, 4) has length 5 and becomes (0.6, 0, 0.8). Only an exact zero takes the
        // fallback; tiny lengths still divide.
        final double len = length();
        if (len == 0.0) {
            return MathPool.shared.fromComponents(1.0, 0.0, 0.0);
        }
        return MathPool.shared.fromComponents(x / len, y / len, z / len);
    }
}
