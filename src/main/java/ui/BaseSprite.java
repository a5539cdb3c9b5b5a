/*
 * Builds one quad per cell once, in the constructor, and afterwards rewrites only texture
 * coordinates. setAdvances copies frames into frameSlots, then fillVertices uploads their
 * texcoords, and finally the index count, extent, width and pivot are recomputed so that the drawn
 * row and its anchor match the number of cells shown.
 */
package ui;

import java.nio.Buffer;
import java.nio.FloatBuffer;

import app.sprite.HudPanel;
import style.TextureRegion;

/**
 * A row of slotCount cells, each one frame of a strip, laid step + margin apart (a negative margin
 * overlaps them). The first cells shown span extent, which the anchor uses as the width.
 */
public class BaseSprite extends HudPanel {
    public final int slotCount;
    public final float margin;
    public final float step;
    public float extent;
    /** The frame shown by each cell. */
    public final int[] frameSlots;
    /** The frame the texcoords were last built for; -1 until the first build. */
    public int lastFrame = -1;

    public BaseSprite(TextureRegion r, float margin, int slotCount) {
        super(slotCount, r);
        this.slotCount = slotCount;
        this.margin = margin;
        this.step = r.frameWidth;
        this.height = r.height;
        this.frameSlots = new int[slotCount];
        for (int i = 0; i < slotCount; i++) {
            // Cell i starts at i * (step + margin), so with a frame width of 20 and a margin of
            // -1.5 the cells start at 0, 18.5, 37 and so on.
            putQuad(vertexData, i, i * (step + margin), step, r.height);
            putTexCoords(i, 0);
        }
        ((Buffer) vertexBuffer).position(0);
        // The position is reset before the bulk put so that it writes from index 0, and again
        // afterwards so that GL reads from the start.
        vertexBuffer.put(vertexData);
        ((Buffer) vertexBuffer).position(0);
        // The last cell adds no trailing margin: with step 20, margin -1.5 and ten slots, the
        // extent is 18.5 * 10 + 1.5 = 186.5.
        this.extent = (step + margin) * slotCount - margin;
        this.width = extent;
        this.pivotX = anchorX * extent;
        this.pivotY = anchorY * height;
    }

    @Override
    public void setAnchor(float ax, float ay) {
        super.setAnchor(ax, ay);
        // The pivot follows the current extent, so an anchor such as 0.5 stays centred as the row
        // grows or shrinks.
        pivotX = ax * extent;
    }

    /** Writes the texcoords of cells start to start + count - 1 from their frames. */
    public void fillVertices(int start, int[] frames, int count) {
        float[] uv = region.uv;
        for (int i = start; i < start + count; i++) {
            // Each frame has 8 floats in region.uv (four u,v corners), so frame f starts at f * 8;
            // every frame index must lie within the strip.
            System.arraycopy(uv, frames[i] * 8, texData, i * 8, 8);
        }
        FloatBuffer tb = texCoordBuffer;
        ((Buffer) tb).position(start * 8);
        // Only the changed cells' 8 floats each are written into the GPU-side buffer, starting at
        // the first changed cell.
        tb.put(texData, start * 8, count * 8);
        ((Buffer) tb).position(0);
    }

    /** Sets the frames of cells start onwards and shows the first start + count cells. */
    public void setAdvances(int start, int[] frames, int count) {
        // frames must hold at least start + count entries; fillVertices then reads the copies kept
        // in frameSlots.
        System.arraycopy(frames, start, frameSlots, start, count);
        fillVertices(start, frameSlots, count);
        int shown = start + count;
        // Six indices per quad (two triangles) limit drawing to the first shown cells; cells past
        // them keep their old texcoords but are not drawn.
        indexCount = 6 * shown;
        extent = (step + margin) * shown - margin;
        width = extent;
        // Re-applying the anchor recomputes pivotX from the new extent.
        setAnchor(anchorX, anchorY);
    }
}
