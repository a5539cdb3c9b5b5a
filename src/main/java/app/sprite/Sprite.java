/*
 * Draws a textured quad for a rectangle cut from a texture region, held in the vertex and index
 * buffers inherited from HudPanel. The constructor sizes the sprite to the region and sets
 * per-axis factors of texture size over sprite size. setRegion turns a rectangle in sprite units
 * into texture coordinates, refills both buffers and re-applies the anchor. setSize goes through
 * setRegion so geometry and texture coordinates change together, and draw submits the buffers
 * under a temporary model-view transform.
 */
package app.sprite;

import java.nio.Buffer;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import scene.GlRenderer;
import style.TextureRegion;

public class Sprite extends HudPanel {
    public float offsetX;
    public float offsetY;
    public float scaleU;
    public float scaleV;

    /** Anchor point, -0.5 on both axes by default. */
    public float originX;
    public float originY;
    public float width;
    public float height;

    public Sprite(final TextureRegion region) {
        super();
        final float w = region.width;
        this.scaleU = 1f;
        this.scaleV = 1f;
        this.region = region;
        this.textureWidth = region.textureWidth;
        this.textureHeight = region.textureHeight;
        this.originX = -0.5f;
        this.originY = -0.5f;
        setAnchor(-0.5f, -0.5f);
        // Ratios of the region size to the size held before width and height are assigned here;
        // they rescale the earlier offset and frame size in the next setRegion call, which the
        // full-size call after it then replaces.
        final float s0 = w / this.width;
        final float s1 = region.height / this.height;
        this.width = w;
        this.height = region.height;
        // This factor maps region units to texture coordinates. A region 64 wide on a texture 256
        // wide gives 1/256, so setRegion(0, 0, 64, h) spans u from 0 to 0.25.
        this.scaleU = this.textureWidth / this.width;
        this.scaleV = this.textureHeight / this.height;
        setRegion(this.offsetX * s0, this.offsetY * s1, this.frameWidth * s0, this.frameHeight * s1);
        // Leaves the rectangle covering the whole sprite at offset zero.
        setRegion(0f, 0f, this.width, this.height);
    }

    @Override
    public final void draw(final GlRenderer r) {
        final GL10 g = r.gl;
        r.bindRegion(this.region);
        // Push and pop keep the caller's model-view matrix unchanged; vertices get the pivot shift
        // first, then the scale, then the move to x, y, so the pivot shift is scaled too.
        g.glPushMatrix();
        g.glTranslatef(this.x, this.y, 0f);
        final float scale = this.scale;
        // Skipping the call at exactly 1 avoids a redundant matrix multiply.
        if (scale != 1f) g.glScalef(scale, scale, scale);
        g.glTranslatef(this.pivotX, this.pivotY, 0f);
        g.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordBuffer);
        g.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBuffer);
        g.glDrawElements(GL10.GL_TRIANGLES, this.indexCount, GL10.GL_UNSIGNED_SHORT, this.indexBuffer);
        g.glPopMatrix();
    }

    @Override
    public final void setSize(final float w, final float h) {
        // The offset is reset to zero, so a resize always shows the rectangle starting at the
        // region's origin.
        setRegion(0f, 0f, w, h);
    }

    public final void setRegion(final float u, final float v, final float w, final float h) {
        this.offsetX = u;
        this.offsetY = v;
        super.setSize(w, h);
        final FloatBuffer vertexBuffer = this.vertexBuffer;
        // The vertex data is copied after the panel size has been set, then the buffer is rewound
        // to zero so GL reads from its first float.
        vertexBuffer.put(this.vertexData);
        ((Buffer) vertexBuffer).position(0);
        // Each of the four vertices gets a (u, v) pair: vertex 0 is (x0, y0), 1 is (x0, y1), 2 is
        // (x1, y1), 3 is (x1, y0). With u 16, w 32 and scaleU 0.5, x0 is 8 and x1 is 24.
        float x0 = u * this.scaleU;
        float x1 = (u + w) * this.scaleU;
        this.texData[2] = x0;
        this.texData[0] = x0;
        this.texData[6] = x1;
        this.texData[4] = x1;
        float y0 = v * this.scaleV;
        float y1 = (v + h) * this.scaleV;
        this.texData[7] = y0;
        this.texData[1] = y0;
        this.texData[5] = y1;
        this.texData[3] = y1;
        final FloatBuffer texBuffer = this.texCoordBuffer;
        texBuffer.put(this.texData);
        ((Buffer) texBuffer).position(0);
        // The stored anchor is re-applied because the size has just changed.
        setAnchor(this.anchorX, this.anchorY);
    }
}
