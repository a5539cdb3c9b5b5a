/*
 * Draws one tile region count times side by side by moving x before each inherited draw and
 * restoring it afterwards; scrollOffset slides the whole strip by the same amount.
 */
package widget;

import app.sprite.HudPanel;
import scene.GlRenderer;
import style.TextureRegion;

/**
 * A horizontal strip of count equal tiles (the conveyor belt), shifted by scrollOffset. The
 * anchor applies to the whole strip and defaults to its lower-left corner; callers clip it.
 */
public final class ScrollBar extends HudPanel {
    public final int count;
    public float scrollOffset = 0.0F;

    public ScrollBar(TextureRegion tile, int count) {
        super(tile);
        this.count = count;
        this.anchorX = 0.0F;
        this.anchorY = 0.0F;
    }

    @Override
    public final void draw(GlRenderer renderer) {
        float x0 = this.x;
        float w = this.width;
        // Each tile is drawn with its own anchor, so the strip's left edge is placed by hand.
        float left = x0 + this.anchorX * (this.count - 1) * w + this.scrollOffset;
        // With anchorX 0, count 4, width 100 and scrollOffset -30, the tiles sit at x - 30, x +
        // 70, x + 170 and x + 270.
        for (int i = 0; i < this.count; i++) {
            this.x = left + i * w;
            super.draw(renderer);
        }
        // Restoring x leaves the strip's position unchanged for any code that reads or moves it
        // later.
        this.x = x0;
    }
}
