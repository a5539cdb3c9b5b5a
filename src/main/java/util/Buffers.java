/*
 * Allocates direct buffers in the platform's byte order, sized in elements: four bytes per float
 * and two per short, so newFloatBuffer(8) reserves 32 bytes.
 */
package util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Direct, native-order buffers, as GL pointer calls need.
 */
public final class Buffers {

    private Buffers() {
    }

    public static FloatBuffer newFloatBuffer(int floats) {
        return ByteBuffer.allocateDirect(floats * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    public static ShortBuffer newShortBuffer(int shorts) {
        return ByteBuffer.allocateDirect(shorts * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
    }
}
