/*
 * An AnimatedSprite built from a texture region and a mode, adding nothing of its own.
 */
package sprite;

import app.sprite.AnimatedSprite;
import style.TextureRegion;

/** A row of dots; see app.sprite.AnimatedSprite. */
public class FrameSprite extends AnimatedSprite {

    public FrameSprite(TextureRegion region, int mode) {
        super(region, mode);
    }
}
