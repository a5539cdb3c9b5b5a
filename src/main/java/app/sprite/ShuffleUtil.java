package app.sprite;

import java.util.ArrayList;
import java.util.Random;

import patterns.Shape;

public abstract class ShuffleUtil {

    public static final Shape[] SHAPES = {
        new Shape(1,     10, 1, 5),
        new Shape(2,     11, 2, 5),
        new Shape(3,     12, 3, 5),
        new Shape(4,     13, 4, 5),
        new Shape(5,     14, 5, 5),
        new Shape(11,    20, 2, 5),
        new Shape(12,    22, 3, 5),
        new Shape(13,    24, 4, 5),
        new Shape(14,    26, 5, 5),
        new Shape(22,    28, 4, 5),
        new Shape(23,    30, 5, 5),
        new Shape(111,   30, 3, 5),
        new Shape(112,   34, 4, 5),
        new Shape(113,   38, 5, 5),
        new Shape(122,   42, 5, 5),
        new Shape(1111,  48, 4, 5),
        new Shape(1112,  56, 5, 5),
        new Shape(11111, 65, 5, 5)
    };

    /** Per-level lookup: returns a non-empty Shape array for levels 1..5. */
    public static final Shape[][] SHAPES_BY_LEVEL = new Shape[5][];

    /** Build the per-level pattern cache (index == level - 1). */
    static {
        // One list is reused for every level and cleared after each; the arrays keep the order of
        // SHAPES.
        ArrayList bucket = new ArrayList();
        for (int level = 0; level < 5; level++) {
            int target = level + 1;
            for (int i = 0; i < SHAPES.length; i++) {
                if (SHAPES[i].level == target) bucket.add(SHAPES[i]);
            }
            Shape[] arr = new Shape[bucket.size()];
            SHAPES_BY_LEVEL[level] = arr;
            bucket.toArray(arr);
            bucket.clear();
        }
    }

    /** Token pool, refilled from {@link AnimationTables#identityOrder} on each call. */
    public static final int[] scratch = new int[10];

    /**
     * For each decimal digit of {@code freq}, from the lowest, draws a token
     * from the pool without replacement and writes it that many times into
     * {@code out}. Returns the number of tokens written.
     *
     * @param out destination buffer (capacity >= sum of all digits)
     * @param freq decimal digits giving the repeat counts
     */
    public static int expandDigits(int[] out, int freq) {
        final int[] pool = scratch;
        final int total = pool.length;
        // identityOrder must hold at least 10 entries. The shared scratch pool is refilled here on
        // every call.
        System.arraycopy(AnimationTables.identityOrder, 0, pool, 0, total);
        int remaining = total;
        int written = 0;
        // An int has at most 10 decimal digits, so the 10-token pool never runs out. freq 0 or
        // below writes nothing and returns 0.
        while (freq > 0) {
            // A zero digit still uses up a token. Example: 302 writes token a twice, draws b zero
            // times and c three times, and returns 5.
            int count = freq % 10;
            freq /= 10;
            int idx = RANDOM.nextInt(remaining);
            int tok = pool[idx];
            // Shifting left keeps the tokens not yet drawn in the first remaining entries.
            System.arraycopy(pool, idx + 1, pool, idx, remaining - idx - 1);
            remaining--;
            for (int j = 0; j < count; j++) {
                out[written++] = tok;
            }
        }
        return written;
    }

    /** RNG used by expandDigits for the draws. */
    public static final Random RANDOM = new Random();
}
