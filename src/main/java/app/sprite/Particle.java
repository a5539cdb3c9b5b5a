/*
 * A HudPanel with a life counter; setModel swaps its picture through setTexture, keeping the
 * anchor so it stays centred.
 */
package app.sprite;

import style.TextureRegion;

/**
 * A short-lived picture centred on (x, y), such as the combo labels. ParticleSystem counts life
 * down and retires it at zero.
 */
public final class Particle extends HudPanel {
    public float life = 0.0F;

    public Particle(TextureRegion region) {
        super(region);
    }

    public final void setModel(TextureRegion region) {
        setTexture(region);
    }
}
