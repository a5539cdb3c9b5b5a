/*
 * Immutable record of one font file: its uri, ttcIndex, weight and italic flag, all fixed at
 * construction.
 */
package provider;

import android.net.Uri;

/** One font file offered by a font provider. */
public final class FontFileInfo {
    public final Uri uri;
    public final int ttcIndex;
    public final int weight;
    public final boolean italic;

    public FontFileInfo(Uri uri, int ttcIndex, int weight, boolean italic) {
        this.uri = uri;
        this.ttcIndex = ttcIndex;
        this.weight = weight;
        this.italic = italic;
    }
}
