/*
 * A BaseSprite built from a texture region, a margin and a slot count, adding nothing of its own.
 */
package render;

import style.TextureRegion;
import ui.BaseSprite;

/** A glyph row; see BaseSprite. */
public class Renderable extends BaseSprite {

    public Renderable(TextureRegion r, float margin, int slotCount) {
        super(r, margin, slotCount);
    }
}
