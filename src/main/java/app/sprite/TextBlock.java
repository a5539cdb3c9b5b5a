/*
 * Holds a row of up to five glyph values from 0 to 9, drawn as one textured mesh, plus a tally of
 * how often each value appears. setText copies the values, tallies them, and passes each value's
 * entry from AnimationTables.shuffleOrder to setAdvances before re-anchoring. draw and
 * drawScrolled submit the same buffers, the latter shifted vertically by scrollOffset. flushCounts
 * rebuilds the tally from the stored values whenever pendingCount is positive or fewer values are
 * shown than stored.
 */
package app.sprite;

import javax.microedition.khronos.opengles.GL10;

import render.Renderable;
import scene.GlRenderer;
import style.TextureRegion;

/**
 * Row of up to five glyphs that also counts how often each of the ten glyph values occurs.
 */
public final class TextBlock extends Renderable {
    public int style;

    /**
     * Per-slot entries from shuffleOrder for the current text, handed to setAdvances.
     */
    public int[] glyphAdvances;
    public float scrollOffset;
    /**
     * Occurrences of each glyph value 0 to 9 among the stored glyphs; ten slots, one per value.
     */
    public final int[] charCounts;
    public final int[] charIndices;
    public int totalLength;
    public int shownLength;
    public int pendingCount;

    public TextBlock(final TextureRegion region, final float scale) {
        // The third argument is five, matching the five-slot arrays created below.
        super(region, scale, 5);
        this.glyphAdvances = new int[5];
        this.scrollOffset = 0.0f;
        this.charCounts = new int[10];
        this.charIndices = new int[5];
    }

    @Override
    public final void draw(final GlRenderer r) {
        final GL10 g = r.gl;
        r.bindRegion(this.region);
        g.glPushMatrix();
        g.glTranslatef(this.x, this.y, 0f);
        final float scale = this.scale;
        if (scale != 1f) g.glScalef(scale, scale, scale);
        g.glTranslatef(this.pivotX, this.pivotY, 0f);
        g.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordBuffer);
        g.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBuffer);
        g.glDrawElements(GL10.GL_TRIANGLES, this.indexCount, GL10.GL_UNSIGNED_SHORT, this.indexBuffer);
        g.glPopMatrix();
    }

    public final void setText(final int length, final int[] text, final int pendingCount) {
        // The third argument goes into style, while the pendingCount field is cleared. Length must
        // be at most five and every value must lie from 0 to 9, or an array index goes out of
        // bounds.
        this.style = pendingCount;
        System.arraycopy(text, 0, this.charIndices, 0, length);
        this.shownLength = (this.totalLength = length);
        this.pendingCount = 0;
        // The tally restarts from zero; text {3, 3, 7} with length 3 leaves counts[3] at 2,
        // counts[7] at 1 and the rest at 0.
        for (int i = 0; i < this.charCounts.length; i++) this.charCounts[i] = 0;
        for (int i = 0; i < length; i++) {
            final int ch = text[i];
            this.glyphAdvances[i] = AnimationTables.shuffleOrder[ch];
            final int[] counts = this.charCounts;
            counts[ch]++;
        }
        this.setAdvances(0, this.glyphAdvances, length);
        this.setAnchor(this.anchorX, this.anchorY);
    }

    public final void drawScrolled(final GlRenderer r) {
        final GL10 g = r.gl;
        r.bindRegion(this.region);
        g.glPushMatrix();
        // Same as draw except that y is offset by scrollOffset, so the row can slide without
        // changing its stored x, y.
        g.glTranslatef(this.x, this.y + this.scrollOffset, 0f);
        final float scale = this.scale;
        if (scale != 1f) g.glScalef(scale, scale, scale);
        g.glTranslatef(this.pivotX, this.pivotY, 0f);
        g.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordBuffer);
        g.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBuffer);
        g.glDrawElements(GL10.GL_TRIANGLES, this.indexCount, GL10.GL_UNSIGNED_SHORT, this.indexBuffer);
        g.glPopMatrix();
    }

    public final void flushCounts() {
        // The tally stays untouched when nothing is pending and every stored glyph is already
        // shown.
        if (this.pendingCount <= 0 && this.shownLength >= this.totalLength) return;
        for (int i = 0; i < this.charCounts.length; i++) this.charCounts[i] = 0;
        for (int i = 0; i < this.totalLength; i++) {
            final int[] counts = this.charCounts;
            final int n = this.charIndices[i];
            ++counts[n];
        }
        this.pendingCount = 0;
        // After the rebuild all stored glyphs count as shown, so the next call returns early until
        // these fields change.
        this.shownLength = this.totalLength;
    }
}
