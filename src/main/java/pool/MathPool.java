/*
 * Two synchronized LIFO free lists. An obtain call takes the most recently freed object and resets
 * it to zero or identity, or makes a new one when the list is empty. A free call appends the
 * object.
 */
package pool;

import java.util.ArrayList;

import math.Matrix;
import math.Vector3;

/** Free lists of scratch vectors and matrices. Objects not taken from the pool may be freed too. */
public final class MathPool {
    public static final MathPool shared = new MathPool();

    private final ArrayList<Vector3> vectors = new ArrayList<Vector3>();
    private final ArrayList<Matrix> matrices = new ArrayList<Matrix>();

    /** Returns a zero vector. */
    public synchronized Vector3 obtainVector() {
        final int n = vectors.size();
        // The reset happens here, so a freed object may be left in any state by its last user.
        return n == 0 ? new Vector3() : vectors.remove(n - 1).set(0.0, 0.0, 0.0);
    }

    public synchronized Vector3 fromComponents(double x, double y, double z) {
        return obtainVector().set(x, y, z);
    }

    public synchronized void freeVector(Vector3 v) {
        // Free each vector at most once: the list keeps duplicates, so a vector freed twice would
        // be returned by two later obtains.
        vectors.add(v);
    }

    /** Returns an identity matrix. */
    public synchronized Matrix obtainMatrix() {
        final int n = matrices.size();
        return n == 0 ? new Matrix() : matrices.remove(n - 1).setIdentity();
    }

    public synchronized void freeMatrix(Matrix m) {
        matrices.add(m);
    }
}
