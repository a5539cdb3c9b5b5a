/*
 * Each draw looks up region textures.regions[frameIndices[frame]] and calls setTexture only when
 * it differs from the current region, then draws through HudPanel, wrapping the call in a GL
 * colour when color is nonzero.
 */
package app.sprite;

import javax.microedition.khronos.opengles.GL10;

import scene.GlRenderer;
import style.TextureBase;
import style.TextureRegion;

/**
 * The juice splash played where a fruit is cut: shows region frameIndices[frame] at (x, y),
 * scaled by scale. ParticleSystem advances animTime and frame and sets dead after the last frame.
 */
public final class JuiceSprite extends HudPanel {
    public final TextureBase textures;
    public int[] frameIndices;
    public int frame = 0;
    public float animTime = 0.0F;
    public float animSpeed = 0.0F;
    public boolean dead = false;
    public boolean active = false;

    /** ARGB tint; 0 draws untinted. */
    public int color = 0;

    public JuiceSprite(TextureBase textures, int[] frameIds) {
        // Starts on frameIds[0], so frameIds must not be empty.
        super(textures.regions[frameIds[0]]);
        this.textures = textures;
        this.frameIndices = frameIds;
    }

    public final void setModel(TextureRegion first) {
        setTexture(first);
    }

    @Override
    public final void draw(GlRenderer renderer) {
        TextureRegion shown = this.textures.regions[this.frameIndices[this.frame]];
        if (shown != this.region) {
            setTexture(shown);
        }
        int c = this.color;
        if (c == 0) {
            super.draw(renderer);
            return;
        }
        GL10 gl = renderer.gl;
        // For example 0x80FF0000 gives red 1, green 0, blue 0 and alpha about 0.5; if alpha is not
        // 1, HudPanel.draw replaces this colour.
        gl.glColor4f(((c >> 16) & 0xFF) / 255.0F, ((c >> 8) & 0xFF) / 255.0F, (c & 0xFF) / 255.0F,
                ((c >>> 24) & 0xFF) / 255.0F);
        super.draw(renderer);
        gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
    }
}
