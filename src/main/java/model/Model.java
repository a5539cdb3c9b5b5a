/*
 * Mutable record of one model, filled by Palette.readModels with the cut axis, the file's radius
 * and length, the two half meshes and their joined mesh. radius and length start equal to the raw
 * values, and Palette.scaleModel later sets them, together with scale, from the raw ones.
 */
package model;

import assets.Mesh;
import math.Vector3;

/** One fruit (or the bomb): its body meshes from the model files and the values FruitsActivity sets. */
public class Model {
    /** The whole body: both halves together. */
    public Mesh mesh;

    /** [0] the half on the +axis side, [1] the other half. */
    public Mesh[] sideMeshes;

    /** Unit normal of the cut plane, model space. */
    public Vector3 axis;

    /** Hit radius and long half-axis as stored in the file. */
    public float rawRadius;

    /**
     * Kept unscaled so that every rescale starts again from the file value.
     */
    public float rawLength;

    /** Hit radius in world units. */
    public float radius;

    /** Long half-axis along model +x, world units. */
    public float length;

    /** Height of the spark icon (the bomb's fuse tip), model units. */
    public float iconOffsetY;

    /** Model units to world units. */
    public float scale = 1.0f;

    /** Texture id of the fruit's image. */
    public int id;

    /** Round: the trail tests it with a circle first. */
    public boolean visible;

    /** Slice sound id; -1 for the bomb. */
    public int group;

    public int[] flyFrames;

    public int[] juiceFrames;

    /** Points for slicing it (0 for the bomb). */
    public int frameCount;

    public boolean bomb;

    public float speed;

    /** Skips drawing. */
    public boolean hidden;
}
