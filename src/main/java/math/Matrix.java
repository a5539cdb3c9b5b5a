/*
 * A mutable row-major 4x4 double matrix, applied to points as column vectors with the translation
 * in the last column. setProduct computes into locals, so either operand may be the matrix itself.
 * multiply takes its result from a shared pool rather than allocating. The array writers emit
 * column-major order.
 */
package math;

import pool.MathPool;

/** A 4x4 transform; mRC is row R, column C. Starts as the identity. */
public class Matrix {
    public double m00, m01, m02, m03;
    public double m10, m11, m12, m13;
    public double m20, m21, m22, m23;
    public double m30, m31, m32, m33;

    public Matrix() {
        // A new matrix is the identity straight away.
        setIdentity();
    }

    public Matrix setIdentity() {
        m00 = 1; m01 = 0; m02 = 0; m03 = 0;
        m10 = 0; m11 = 1; m12 = 0; m13 = 0;
        m20 = 0; m21 = 0; m22 = 1; m23 = 0;
        m30 = 0; m31 = 0; m32 = 0; m33 = 1;
        return this;
    }

    public Matrix set(Matrix o) {
        m00 = o.m00; m01 = o.m01; m02 = o.m02; m03 = o.m03;
        m10 = o.m10; m11 = o.m11; m12 = o.m12; m13 = o.m13;
        m20 = o.m20; m21 = o.m21; m22 = o.m22; m23 = o.m23;
        m30 = o.m30; m31 = o.m31; m32 = o.m32; m33 = o.m33;
        return this;
    }

    /**
     * Sets a rotation by the given radians about axis, counter-clockwise as glRotatef. The axis is
     * normalised; a zero axis gives the identity.
     */
    public Matrix setRotation(double radians, Vector3 axis) {
        setIdentity();
        final double len = axis.length();
        // A zero-length axis has no direction, so the identity is returned instead of dividing by
        // zero.
        if (len == 0.0) {
            return this;
        }
        final double x = axis.x / len, y = axis.y / len, z = axis.z / len;
        // Axis-angle form with t = 1 - cos; the z axis and π/2 give m00 0, m01 -1 and m10 1, so
        // (1, 0, 0) maps to (0, 1, 0).
        final double c = Math.cos(radians), s = Math.sin(radians), t = 1.0 - c;
        m00 = x * x * t + c;     m01 = x * y * t - z * s; m02 = x * z * t + y * s;
        m10 = y * x * t + z * s; m11 = y * y * t + c;     m12 = y * z * t - x * s;
        m20 = x * z * t - y * s; m21 = y * z * t + x * s; m22 = z * z * t + c;
        // Only the upper-left 3x3 is set; the translation column and the last row stay as in the
        // identity.
        return this;
    }

    /** Sets this to a × b; a or b may be this. */
    public Matrix setProduct(Matrix a, Matrix b) {
        // All sixteen results go into locals before any field is written, so a or b being this
        // still reads the old entries.
        final double r00 = a.m00 * b.m00 + a.m01 * b.m10 + a.m02 * b.m20 + a.m03 * b.m30;
        final double r01 = a.m00 * b.m01 + a.m01 * b.m11 + a.m02 * b.m21 + a.m03 * b.m31;
        final double r02 = a.m00 * b.m02 + a.m01 * b.m12 + a.m02 * b.m22 + a.m03 * b.m32;
        final double r03 = a.m00 * b.m03 + a.m01 * b.m13 + a.m02 * b.m23 + a.m03 * b.m33;
        final double r10 = a.m10 * b.m00 + a.m11 * b.m10 + a.m12 * b.m20 + a.m13 * b.m30;
        final double r11 = a.m10 * b.m01 + a.m11 * b.m11 + a.m12 * b.m21 + a.m13 * b.m31;
        final double r12 = a.m10 * b.m02 + a.m11 * b.m12 + a.m12 * b.m22 + a.m13 * b.m32;
        final double r13 = a.m10 * b.m03 + a.m11 * b.m13 + a.m12 * b.m23 + a.m13 * b.m33;
        final double r20 = a.m20 * b.m00 + a.m21 * b.m10 + a.m22 * b.m20 + a.m23 * b.m30;
        final double r21 = a.m20 * b.m01 + a.m21 * b.m11 + a.m22 * b.m21 + a.m23 * b.m31;
        final double r22 = a.m20 * b.m02 + a.m21 * b.m12 + a.m22 * b.m22 + a.m23 * b.m32;
        final double r23 = a.m20 * b.m03 + a.m21 * b.m13 + a.m22 * b.m23 + a.m23 * b.m33;
        final double r30 = a.m30 * b.m00 + a.m31 * b.m10 + a.m32 * b.m20 + a.m33 * b.m30;
        final double r31 = a.m30 * b.m01 + a.m31 * b.m11 + a.m32 * b.m21 + a.m33 * b.m31;
        final double r32 = a.m30 * b.m02 + a.m31 * b.m12 + a.m32 * b.m22 + a.m33 * b.m32;
        final double r33 = a.m30 * b.m03 + a.m31 * b.m13 + a.m32 * b.m23 + a.m33 * b.m33;
        m00 = r00; m01 = r01; m02 = r02; m03 = r03;
        m10 = r10; m11 = r11; m12 = r12; m13 = r13;
        m20 = r20; m21 = r21; m22 = r22; m23 = r23;
        m30 = r30; m31 = r31; m32 = r32; m33 = r33;
        return this;
    }

    /** Returns this × other (other applied first) as a matrix from {@link MathPool#shared}. */
    public Matrix multiply(Matrix other) {
        // No Matrix is allocated here; the result comes from MathPool.shared, and
        // rotate.multiply(translate) moves a point first and then rotates it.
        return MathPool.shared.obtainMatrix().setProduct(this, other);
    }

    /** out = m · (in, 1); in and out may be the same vector. */
    public static void transform(Matrix m, Vector3 in, Vector3 out) {
        // The inputs are copied first so in and out may be the same vector; the bottom row is
        // ignored, which treats m as affine.
        final double x = in.x, y = in.y, z = in.z;
        out.x = m.m00 * x + m.m01 * y + m.m02 * z + m.m03;
        out.y = m.m10 * x + m.m11 * y + m.m12 * z + m.m13;
        out.z = m.m20 * x + m.m21 * y + m.m22 * z + m.m23;
    }

    /** Writes the 16 entries column by column. */
    public static void toArray(Matrix m, double[] a) {
        // Column-major means a[4c + r] = mRC, so the translation m03, m13, m23 lands in a[12] to
        // a[14].
        a[0] = m.m00; a[1] = m.m10; a[2] = m.m20; a[3] = m.m30;
        a[4] = m.m01; a[5] = m.m11; a[6] = m.m21; a[7] = m.m31;
        a[8] = m.m02; a[9] = m.m12; a[10] = m.m22; a[11] = m.m32;
        a[12] = m.m03; a[13] = m.m13; a[14] = m.m23; a[15] = m.m33;
    }

    /** Writes the 16 entries column by column, as glMultMatrixf reads them. */
    public static void toFloatArray(Matrix m, float[] a) {
        // Same layout as toArray, with each entry narrowed to float.
        a[0] = (float) m.m00; a[1] = (float) m.m10; a[2] = (float) m.m20; a[3] = (float) m.m30;
        a[4] = (float) m.m01; a[5] = (float) m.m11; a[6] = (float) m.m21; a[7] = (float) m.m31;
        a[8] = (float) m.m02; a[9] = (float) m.m12; a[10] = (float) m.m22; a[11] = (float) m.m32;
        a[12] = (float) m.m03; a[13] = (float) m.m13; a[14] = (float) m.m23; a[15] = (float) m.m33;
    }
}
