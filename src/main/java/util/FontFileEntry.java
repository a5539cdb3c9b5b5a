/*
 * Describes one font file as immutable values: the resource, its weight and italic flag, its
 * ttcIndex and optional variation settings, all final and set once in the constructor.
 */
package util;

/** One font file of a font family resource; variationSettings may be null. */
public final class FontFileEntry {
    public final int resourceId;
    public final int weight;
    public final boolean italic;
    public final int ttcIndex;
    public final String variationSettings;

    public FontFileEntry(int resourceId, int weight, boolean italic, int ttcIndex,
            String variationSettings) {
        this.resourceId = resourceId;
        this.weight = weight;
        this.italic = italic;
        this.ttcIndex = ttcIndex;
        this.variationSettings = variationSettings;
    }
}
