/*
 * A NumberLabel under another name, passing the digit region, margin and digit limit through.
 */
package hud;

import style.TextureRegion;
import widget.NumberLabel;

/** A number display; see NumberLabel. */
public class GaugeBar extends NumberLabel {

    public GaugeBar(TextureRegion digits, float margin, int maxDigits) {
        super(digits, margin, maxDigits);
    }
}
