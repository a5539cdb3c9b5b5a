/*
 * Draws one background sprite cut from texture region 123. Its height is the screen height and its
 * width comes from the region's ratio.
 */
package app.scene;

import app.sprite.FrameState;
import app.sprite.HudPanel;
import device.ScreenMetrics;
import scene.GlRenderer;
import scene.Scene;
import style.TextureRegion;

public final class BackgroundLayer extends Scene {
   public HudPanel sprite = null;

   public BackgroundLayer(FrameState state) {
      super(state);
      TextureRegion region = this.context.textures.regions[123];
      int height = ScreenMetrics.height;
      // Example: a height of 720 and a ratio of 1.5 give 1080. On a 1280-wide screen the next line
      // raises the width to 1280, so no side gap is left.
      float scaledWidth = height * region.ratio;
      int screenWidth = ScreenMetrics.width;
      scaledWidth = scaledWidth < screenWidth ? screenWidth : scaledWidth;
      this.sprite = new HudPanel(region, scaledWidth, height);
   }

   public final void onDraw(GlRenderer renderer) {
      this.sprite.draw(renderer);
   }
}
