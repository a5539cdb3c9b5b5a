/*
 * Stage with a frame panel and three entities, one of them a Slider whose offset swings between 0
 * and its limit while the stage waits for a hit. Growth, hit handling and completion all come from
 * the base class.
 */
package stage;

import scene.GlRenderer;
import app.scene.Indicator;
import app.sprite.FrameState;
import app.sprite.HudPanel;
import sprite.Slider;
import sprite.StageEntity;

public final class SlidingStage extends BaseStage {

   public StageEntity lever = null;
   public StageEntity hand = null;
   public Slider slider = null;
   public HudPanel frame = null;

   public SlidingStage(FrameState fs) {
      super(fs, 80);

      frame = new HudPanel(fs.resources, 131);
      frame.x = 0;
      frame.y = 40.0f;
      lever = createEntity(17, 117, 128);
      lever.scaleFactor = 0.95f;
      lever.x = -99999.0f;
      lever.y = 99909.0f;
      lever.setMinOffset(99999.0f, 99999.0f);
      lever.setMaxOffset(-3.0f, 20.0f);
      lever.angularVel = 2.0f;

      hand = createEntity(18, 116, 136);
      hand.x = 0f;
      hand.y = -90f;
      hand.setMinOffset(-38.0f, 0.0f);
      hand.setMaxOffset(4.0f, 25.0f);
      hand.angularVel = -2.0f;

      slider = new Slider(host.resources);
      // The slider is not made by createEntity, so its starting scale is set here by hand.
      slider.scale = minScale;
      slider.scaleFactor = 1.2f;
      slider.x = 99999.0f;
      slider.y = 99999.0f;
      slider.setMinOffset(-32.0f, 20.0f);
      slider.setMaxOffset(3.5f, 18.0f);
      slider.angularVel = 2.0f;

      entities = new StageEntity[]{lever, hand, slider};
      // startIndex 1 selects hand, the second entry.
      startIndex = 1;
      state = 0;
   }

   @Override
   public final void update(FrameState fs) {
      super.update(fs);
      // The offset bounces by reflection: any overshoot past limit or below 0 is mirrored back.
      // Example: with limit 10, offset 9 and a step of 3 the offset reaches 12 and becomes 8 going
      // backward; offset 1 with a step of 3 reaches -2 and becomes 2 going forward.
      if (state == 1) {
         if (slider.forward) {
            slider.offset = slider.offset + slider.speed * fs.delta;
            if (slider.offset > slider.limit) {
               slider.offset = slider.limit * 2.0f - slider.offset;
               slider.forward = false;
            }
         } else {
            slider.offset = slider.offset - slider.speed * fs.delta;
            if (slider.offset < 0.0f) {
               slider.offset = -slider.offset;
               slider.forward = true;
            }
         }
      }
   }

   @Override
   public final void draw(GlRenderer gl) {
      background.draw(gl);
      frame.draw(gl);
      super.draw(gl);
   }

   @Override
   public final void onEnter() {
      // Sprites are attached to all three entities before growth is reset.
      super.onEnter();
      float x = hand.x;
      float y = hand.y;
      Indicator ind = cursor;
      ind.originX = x;
      ind.originY = y;
      spawnParticle(lever, 0);
      spawnParticle(hand, 3);
      spawnParticle(slider, 3);
      resetEntities();
      state = 0;
   }
}
