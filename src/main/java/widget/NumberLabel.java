/*
 * Turns an int into digit frames and passes them to the sprite row: layout counts the digits,
 * fills them most significant first and calls setAdvances, which resizes the row. draw lays the
 * digits out again lazily when value was changed without setValue.
 */
package widget;

import scene.GlRenderer;
import style.TextureRegion;
import ui.BaseSprite;

/**
 * Shows an integer with the frames of a digit strip: frame d is digit d.
 */
public class NumberLabel extends BaseSprite {
    public int radix = 10;
    public int value;
    private int shownValue;
    private final int[] digits;

    public NumberLabel(TextureRegion r, float margin, int maxDigits) {
        super(r, margin, maxDigits);
        digits = new int[maxDigits];
        // Laying out 0 at construction means a single 0 is shown before any value is set.
        layout(0);
    }

    public void setValue(int v) {
        value = v;
        layout(v);
    }

    @Override
    public void draw(GlRenderer g) {
        // value may have been written directly.
        if (value != shownValue) {
            layout(value);
        }
        super.draw(g);
    }

    /** Lays out the digits of |v|, most significant first; zero shows one 0. */
    private void layout(int v) {
        shownValue = v;
        int n = Math.abs(v);
        int count = 0;
        // The do-while counts at least one digit, so 0 still shows one; the slotCount cap keeps
        // the low digits, so 12345 in three slots shows 345.
        do {
            count++;
            n /= radix;
        } while (n > 0 && count < slotCount);
        n = Math.abs(v);
        // Filling runs from the last slot backwards: 305 gives digits[2] = 5, digits[1] = 0 and
        // digits[0] = 3.
        for (int i = count - 1; i >= 0; i--) {
            digits[i] = n % radix;
            n /= radix;
        }
        setAdvances(0, digits, count);
    }
}
