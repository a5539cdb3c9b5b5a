/*
 * Stores a rotation, with its cosine and sine cached, plus a translation; every angle change goes
 * through setRotation so the cache stays in step.
 */
package geom;

/** 2D rigid transform: p' = R(angle)·p + (translateX, translateY), angle in radians, counter-clockwise. */
public class Transform {
    public float translateX;
    public float translateY;
    public float angle;
    /**
     * applyX and applyY read only cos and sin, so writing angle directly has no effect on
     * transforms.
     */
    public float cos = 1.0f;
    public float sin = 0.0f;

    public void identity() {
        translateX = 0.0f;
        translateY = 0.0f;
        angle = 0.0f;
        cos = 1.0f;
        sin = 0.0f;
    }

    public void setIdentity() {
        identity();
    }

    public void setRotation(float radians) {
        angle = radians;
        cos = (float) Math.cos(radians);
        sin = (float) Math.sin(radians);
    }

    public void setAngle(float radians) {
        setRotation(radians);
    }

    /** Adds to the angle. */
    public void rotate(float radians) {
        setRotation(angle + radians);
    }

    public float applyX(float x, float y) {
        return cos * x - sin * y + translateX;
    }

    public float applyY(float x, float y) {
        return sin * x + cos * y + translateY;
    }

    /** Applies the transform to v in place. */
    public void transform(Vec2 v) {
        // Both coordinates are read first, so applyY uses the original x rather than the new one.
        final float x = v.x, y = v.y;
        v.x = applyX(x, y);
        v.y = applyY(x, y);
    }
}
