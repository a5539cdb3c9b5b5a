/*
 * Precomputes a region's texture coordinates from its design size and the size of the enclosing
 * texture, with one quad per frame of a horizontal strip. index, filter and loaded are filled in
 * later by the table and TextureBase.
 */
package style;

import filter.TextureFilter;

/**
 * One image of the texture table, in design units: the image is width x height inside a texture of
 * texWidth x texHeight, and may be a strip of equal frames side by side.
 */
public final class TextureRegion {
    public final String name;
    public final float width;
    public final float height;
    public final float texWidth;
    public final float texHeight;
    /** Right and bottom texture coordinates of the whole image. */
    public final float textureWidth;
    public final float textureHeight;
    public final int frames;
    public final float frameWidth;
    /** Eight texcoords per frame, in vertex order top-left, bottom-left, bottom-right, top-right. */
    public final float[] uv;
    public final float ratio;

    /** Position in the table, which is also the texture's slot. */
    public int index;
    public TextureFilter filter;
    public boolean loaded;

    public TextureRegion(String name, float width, float height, float texWidth, float texHeight) {
        this(name, width, height, texWidth, texHeight, 1);
    }

    /**
     * frames must be at least 1, because it divides width and sizes uv.
     */
    public TextureRegion(String name, float width, float height, float texWidth, float texHeight, int frames) {
        this.name = name;
        this.width = width;
        this.height = height;
        this.texWidth = texWidth;
        this.texHeight = texHeight;
        this.textureWidth = width / texWidth;
        this.textureHeight = height / texHeight;
        this.frames = frames;
        this.frameWidth = width / frames;
        // Width over height of the whole strip, not of one frame.
        this.ratio = width / height;
        // Texture row 0 is the top of the image.
        float v1 = height / texHeight;
        float[] uv = new float[frames * 8];
        // Example: width 200 and height 50 in a 256 × 64 texture with 4 frames give frameWidth 50
        // and v1 0.78125. Frame 1 spans u 0.1953125 to 0.390625 and fills uv[8] to uv[15].
        for (int k = 0; k < frames; k++) {
            float u0 = k * frameWidth / texWidth;
            float u1 = (k + 1) * frameWidth / texWidth;
            int o = k * 8;
            uv[o] = u0;
            uv[o + 1] = 0.0f;
            uv[o + 2] = u0;
            uv[o + 3] = v1;
            uv[o + 4] = u1;
            uv[o + 5] = v1;
            uv[o + 6] = u1;
            uv[o + 7] = 0.0f;
        }
        this.uv = uv;
    }
}
