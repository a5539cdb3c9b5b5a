/*
 * Draws a row of equal slots as one indexed triangle mesh, each slot showing one of two 8-float
 * texture blocks of its region. The constructor sizes the row from mode, and setFrame stores a
 * bounded frame. Draw turns a changed frame into per-slot flags, which fillVertices copies into
 * texCoordBuffer; draw then binds the region and calls glDrawElements. lastFrame keeps the frame
 * last written, so the texture coordinates are rebuilt only when frame changes.
 */
package app.sprite;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

import scene.GlRenderer;
import style.TextureRegion;
import ui.BaseSprite;

/**
 * Row of texture slots. Slots flagged 1 take the second 8-float texture
 * block of the region, the others the first. Mode 1 shows three slots and
 * flags {@link #frame} of them from the end; any other mode shows six slots
 * with only slot {@link #frame} flagged.
 */
public class AnimatedSprite extends BaseSprite {

    /**
     * Sets both the layout and the flag pattern: the constructor gives 3 slots when mode is 1 and
     * 6 otherwise, and draw uses the single-slot pattern only for mode 0.
     */
    public final int mode;
    public int frame = 0;

    /**
     * Both modes place the sprite the same way, with anchorY -1.
     */
    public final void setPosition(float x) {
        switch (mode) {
            case 0:
                anchorX = x;
                anchorY = -1.0F;
                setAnchor(x, -1.0F);
                break;
            default:
                anchorX = x;
                anchorY = -1.0F;
                setAnchor(x, -1.0F);
                break;
        }
    }

    public final void setFrame(int f) {
        switch (mode) {
            case 0: {
                // Only the upper bound is clamped, to the last slot; a negative value is kept.
                this.frame = (f >= slotCount) ? slotCount - 1 : f;
                break;
            }
            default: {
                // Here frame may reach slotCount, which draw turns into every slot flagged; with 3
                // slots, setFrame(5) stores 3.
                this.frame = (f > slotCount) ? slotCount : f;
                break;
            }
        }
    }

    /**
     * Writes count 8-float blocks into texCoordBuffer from its start, whatever i is; a flag of 0
     * copies uv[0..7] and a flag of 1 copies uv[8..15]. The position is rewound to 0 so
     * glTexCoordPointer reads from the first block.
     */
    @Override
    public final void fillVertices(int i, int[] flags, int count) {
        float[] uv = region.uv;
        switch (this.mode) {
            case 0: {
                FloatBuffer tb = texCoordBuffer;
                tb.position(0);
                int end = count + i;
                for (; i < end; i++) {
                    tb.put(uv, flags[i] * 8, 8);
                }
                tb.position(0);
                break;
            }
            default: {
                FloatBuffer tb = texCoordBuffer;
                tb.position(0);
                int end = count + i;
                for (; i < end; i++) {
                    tb.put(uv, flags[i] * 8, 8);
                }
                tb.position(0);
                break;
            }
        }
    }

    /**
     * The second and third base-class arguments depend on the mode. extent spans n slots with n-1
     * margins between them, e.g. step 10, margin 2 and 6 slots give 12*6-2 = 70. Each slot takes 6
     * indices, which is two triangles.
     */
    public AnimatedSprite(TextureRegion region, int mode) {
        super(region,
              mode != 1 ? -1.5F : -2.0F,
              mode != 1 ? 6 : 3);
        this.mode = mode;

        if (mode != 1) {
            this.frame = 0;
            this.extent = (this.step + this.margin) * 6 - this.margin;
            this.indexCount = 6 * 6;
        } else {
            this.extent = (this.step + this.margin) * 3 - this.margin;
            this.indexCount = 6 * 3;
        }
    }

    @Override
    public final void draw(GlRenderer renderer) {
        final int mode = this.mode;
        final int count = slotCount;
        final int[] slots = frameSlots;
        ShortBuffer idxBuf = indexBuffer;
        FloatBuffer vtxBuf = vertexBuffer;
        TextureRegion region = this.region;

        switch (mode) {
            case 0: {
                final int f = this.frame;
                if (f != this.lastFrame) {
                    this.lastFrame = f;

                    for (int i = 0; i < count; i++) {
                        slots[i] = 0;
                    }
                    // Case 0 clears every flag and sets only the one at frame, so frame must lie
                    // in 0..slotCount-1.
                    slots[this.frame] = 1;
                    fillVertices(0, slots, count);
                }

                GL10 gl = renderer.gl;
                renderer.bindRegion(region);
                gl.glPushMatrix();
                gl.glTranslatef(this.x, this.y, 0.0F);
                gl.glTranslatef(this.pivotX, this.pivotY, 0.0F);
                gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordBuffer);
                gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vtxBuf);

                gl.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, idxBuf);
                gl.glPopMatrix();
                break;
            }
            default: {
                final int f = this.frame;
                if (f != this.lastFrame) {
                    this.lastFrame = f;
                    // Flags the last frame slots with 1, walking down from the end, then flags the
                    // slots below them with 0; with 3 slots and frame 1 the flags are 0, 0, 1.
                    int idx = count;
                    int n = f;

                    while (n > 0) {
                        idx--;
                        slots[idx] = 1;
                        n--;
                    }

                    int i = this.frame;
                    while (i < count) {
                        idx--;
                        slots[idx] = 0;
                        i++;
                    }
                    fillVertices(0, slots, count);
                }

                GL10 gl = renderer.gl;
                renderer.bindRegion(region);
                gl.glPushMatrix();
                gl.glTranslatef(this.x, this.y, 0.0F);
                gl.glTranslatef(this.pivotX, this.pivotY, 0.0F);
                gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordBuffer);
                gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vtxBuf);
                gl.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, idxBuf);
                gl.glPopMatrix();
                break;
            }
        }
    }
}
