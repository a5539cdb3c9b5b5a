/*
 * Displays the result score as a label over a ten-frame digit strip, with a -1.5 margin so that
 * neighbouring digits overlap slightly.
 */
package text;

import style.TextureRegion;
import widget.NumberLabel;

/**
 * The result score: a number label over a strip of ten digits.
 */
public class ScoreDisplay extends NumberLabel {

    public ScoreDisplay(TextureRegion digitStrip) {
        super(digitStrip, -1.5f, 10);
    }
}
