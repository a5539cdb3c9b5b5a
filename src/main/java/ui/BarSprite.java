/*
 * Uses the same digit layout as the score display: the -1.5 margin overlaps neighbours, and ten
 * slots cap the number of digits shown.
 */
package ui;

import style.TextureRegion;
import widget.NumberLabel;

/** A number display with the score gauge's margin and ten digits; see NumberLabel. */
public class BarSprite extends NumberLabel {

    public BarSprite(TextureRegion digits) {
        super(digits, -1.5f, 10);
    }
}
