/*
 * Stage with four selectable entities laid out around a logo under a title bar; a hit on any of
 * them ends the stage with that entity's model index through the base class.
 */
package stage;

import device.ScreenMetrics;
import scene.GlRenderer;
import app.scene.Indicator;
import app.sprite.FrameState;
import app.sprite.HudPanel;
import sprite.StageEntity;

public final class MenuStage extends BaseStage {

   public StageEntity startButton = null;
   public StageEntity optionsButton = null;
   public StageEntity quitButton = null;
   public StageEntity helpButton = null;
   public HudPanel titleBar = null;
   public HudPanel logo = null;

   public MenuStage(FrameState fs) {
      super(fs, 85);

      titleBar = new HudPanel(fs.resources, 151);
      titleBar.setAnchor(0.0f, 0.0f);
      // With anchor 0,0 the panel's corner sits half the screen width left of the origin plus 5
      // more units, and half the screen height below it.
      titleBar.x = -ScreenMetrics.width / 2 + -5.0f;
      titleBar.y = -ScreenMetrics.height / 2;

      logo = new HudPanel(host.resources, 132);
      logo.x = 0f;
      logo.y = 80f;

      startButton = createEntity(81, 115, 119);
      startButton.scaleFactor = 1.2f;
      startButton.x = -79.0f;
      startButton.y = 0.0f;
      startButton.setMinOffset(-32.0f, -20.0f);
      startButton.setMaxOffset(-3.0f, 20.0f);
      startButton.angularVel = 2.0f;

      optionsButton = createEntity(82, 116, 158);
      optionsButton.x = 19f;
      optionsButton.y = -93f;
      optionsButton.setMinOffset(-38.0f, 0.0f);
      optionsButton.setMaxOffset(4.0f, 25.0f);
      optionsButton.angularVel = -2.0f;

      quitButton = createEntity(83, 118, 142);
      quitButton.scaleFactor = 1.1f;
      quitButton.x = 77.0f;
      quitButton.y = 20f;
      quitButton.setMinOffset(-30.0f, 10.0f);
      quitButton.setMaxOffset(3.5f, 18.0f);
      quitButton.angularVel = 2.0f;
      quitButton.selected = false;

      helpButton = createEntity(79, 117, 140);
      helpButton.scaleFactor = 1.1f;
      helpButton.x = 161.0f;
      helpButton.y = -75f;
      helpButton.setMinOffset(-30.0f, 20.0f);
      helpButton.setMaxOffset(3.5f, 18.0f);
      helpButton.angularVel = 2.0f;
      helpButton.selected = false;

      // startIndex 0 points at startButton, the first array entry, so a touch that misses every
      // entity puts the cursor there.
      startIndex = 0;
      entities = new StageEntity[]{startButton, optionsButton, quitButton, helpButton};
   }

   @Override
   public final void draw(GlRenderer gl) {
      // The background, title bar and logo are drawn before the base pass, so entities appear over
      // them.
      background.draw(gl);
      titleBar.draw(gl);
      logo.draw(gl);
      super.draw(gl);
   }

   @Override
   public final void onEnter() {
      // The base onEnter detaches the old sprites first. Items 9 and 2 fall into the default case
      // of spawnParticle and come from the normal pool.
      super.onEnter();
      float x = startButton.x;
      float y = startButton.y;
      Indicator ind = cursor;
      ind.originX = x;
      ind.originY = y;
      spawnParticle(startButton, 9);
      spawnParticle(optionsButton, 5);
      spawnParticle(quitButton, 0);
      spawnParticle(helpButton, 2);
      // Growth restarts only after every entity has a sprite, and state 0 reopens the
      // grow-then-wait sequence.
      resetEntities();
      state = 0;
   }
}
