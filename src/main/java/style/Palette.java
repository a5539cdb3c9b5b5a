/*
 * Loads the model table from big-endian asset files. loadModels reads a whole file into scratch
 * supplied by the caller. readModels decodes it into Models, each with a normalised axis, two half
 * meshes and their joined mesh. scaleModel later derives world sizes from the raw file values.
 * Size problems surface as IllegalStateException, and scratch can be reused because the decoded
 * data is copied out.
 */
package style;

import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import assets.Mesh;
import math.Vector3;
import model.Model;

/**
 * The model table. The model files are big-endian: int32 model count, then per model float32
 * radius, length, axisX, axisY, axisZ, iconOffsetY and two halves (the +axis side first), each an
 * int32 vertex count and that many float32 x, y, z, u, v of non-indexed triangles.
 */
public class Palette {
    /** The 11 models by fruit type; 10 is the bomb. */
    public static Model[] models;

    /** Fruit types of the regular spawns. */
    public static final int[] defaults = { 0, 1, 2, 3, 6, 8, 9 };

    /** Fruit types of the special spawns. */
    public static final int[] specials = { 4, 5, 7 };

    /** The same types as {@link #defaults}, as RunnerScene reads them. */
    public static final int[] colors = defaults;

    public Palette() {
    }

    /** Reads the model file at the asset path into scratch and returns its models in file order. */
    public static Model[] loadModels(Resources resources, String path, byte[] scratch) {
        int size = 0;
        try {
            final InputStream in = resources.getAssets().open(path);
            try {
                int n;
                // Fills scratch until it is full or read reports end of stream; a short read just
                // goes round the loop again.
                while (size < scratch.length && (n = in.read(scratch, size, scratch.length - size)) > 0) {
                    size += n;
                }
                // A full buffer is ambiguous, so one more read tells a file that fits exactly from
                // a larger one.
                if (size == scratch.length && in.read() >= 0) {
                    throw new IllegalStateException(path + " is larger than " + scratch.length + " bytes");
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + path, e);
        }

        // ByteBuffer defaults to big-endian, matching the file, and its limit stops at size, so
        // the trailing-bytes check sees only the file's bytes.
        return readModels(path, ByteBuffer.wrap(scratch, 0, size));
    }

    private static Model[] readModels(String path, ByteBuffer data) {
        // A truncated file throws BufferUnderflowException from a get, and a negative count throws
        // when the array is allocated.
        final Model[] result = new Model[data.getInt()];
        for (int i = 0; i < result.length; i++) {
            final Model model = new Model();
            model.rawRadius = data.getFloat();
            model.rawLength = data.getFloat();
            // These equal the raw values until scaleModel is called.
            model.radius = model.rawRadius;
            model.length = model.rawLength;
            final Vector3 axis = new Vector3(data.getFloat(), data.getFloat(), data.getFloat());
            final double len = axis.length();
            // Normalised in place: (0, 3, 4) becomes (0, 0.6, 0.8).
            model.axis = axis.set(axis.x / len, axis.y / len, axis.z / len);
            model.iconOffsetY = data.getFloat();
            model.scale = 1.0f;

            final float[][] xyz = new float[2][];
            final float[][] uv = new float[2][];
            for (int half = 0; half < 2; half++) {
                final int count = data.getInt();
                // The file has five floats per vertex, split here into a 3-float position array
                // and a 2-float texture array.
                xyz[half] = new float[count * 3];
                uv[half] = new float[count * 2];
                for (int v = 0; v < count; v++) {
                    xyz[half][v * 3] = data.getFloat();
                    xyz[half][v * 3 + 1] = data.getFloat();
                    xyz[half][v * 3 + 2] = data.getFloat();
                    uv[half][v * 2] = data.getFloat();
                    uv[half][v * 2 + 1] = data.getFloat();
                }
            }
            model.sideMeshes = new Mesh[] {
                    new Mesh(xyz[0], uv[0], xyz[0].length / 3),
                    new Mesh(xyz[1], uv[1], xyz[1].length / 3) };
            // Half 0 comes first; halves of 6 and 9 vertices give a mesh of 15.
            model.mesh = new Mesh(join(xyz[0], xyz[1]), join(uv[0], uv[1]),
                    (xyz[0].length + xyz[1].length) / 3);
            result[i] = model;
        }
        if (data.hasRemaining()) {
            throw new IllegalStateException(path + ": " + data.remaining() + " bytes after the models");
        }
        return result;
    }

    /** Sets the scale to factor and the hit radius and length to factor times the file values. */
    public static void scaleModel(Model model, float factor) {
        model.scale = factor;
        // Always computed from the raw values, so calls don't compound: rawRadius 2 gives 3 at
        // factor 1.5, then 4 at factor 2, not 6.
        model.radius = factor * model.rawRadius;
        model.length = factor * model.rawLength;
    }

    private static float[] join(float[] a, float[] b) {
        final float[] all = new float[a.length + b.length];
        System.arraycopy(a, 0, all, 0, a.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }
}
