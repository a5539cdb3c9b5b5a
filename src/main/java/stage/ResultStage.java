/*
 * Stage that shows a score panel and up to four entities to slash. resultCode picks the panel
 * icon, with 79 choosing successIcon, and also decides whether the bottom entity takes part. The
 * score shown is selectedIndex, read again on every frame. Once all released sprites are gone, a
 * hit on model 65 is reported through the host's Android Handler together with selectedIndex and
 * resultCode, while any other hit goes through host.finish.
 */
package stage;

import android.os.Handler;
import android.os.Message;

import game.Host;
import game.level.SpriteBase;
import scene.GlRenderer;
import app.scene.Indicator;
import app.scene.TrailPoint;
import app.sprite.FrameState;
import sprite.Scoreboard;
import sprite.StageEntity;
import text.ScoreDisplay;

public final class ResultStage extends BaseStage {

   public Scoreboard scoreboard = null;
   public StageEntity centerItem = null;
   public StageEntity leftItem = null;
   public StageEntity rightItem = null;
   public StageEntity bottomItem = null;
   public int selectedIndex = 0;
   public int resultCode = -1;
   public boolean showExtra = false;

   public ResultStage(FrameState fs) {
      super(fs, 84);

      scoreboard = new Scoreboard(host.resources);
      ScoreDisplay text = scoreboard.scoreText;
      // The text value is set here so its width can place the extra element; draw repeats this on
      // every frame.
      text.setValue(selectedIndex);
      scoreboard.extra.x = text.width + 95.0f;
      scoreboard.extra.y = 52.0f;
      scoreboard.x = -110.0f;
      scoreboard.y = -25.0f;

      bottomItem = createEntity(68, 115, 146);
      bottomItem.scaleFactor = 1.2f;
      bottomItem.x = 99999.0f;
      bottomItem.y = 99999.0f;
      bottomItem.setMinOffset(-25.0f, -8.0f);
      bottomItem.setMaxOffset(3.5f, 18.0f);
      bottomItem.angularVel = 2.0f;

      leftItem = createEntity(65, 118, 128);
      leftItem.scaleFactor = 1.2f;
      leftItem.x = -140.0f;
      leftItem.y = 99999.0f;
      leftItem.setMinOffset(-30.0f, -20.0f);
      leftItem.setMaxOffset(-3.0f, 20.0f);
      leftItem.angularVel = 2.0f;

      centerItem = createEntity(66, 116, 145);
      centerItem.x = 0f;
      centerItem.y = -100f;
      centerItem.setMinOffset(-36.0f, 0.0f);
      centerItem.setMaxOffset(4.0f, 25.0f);
      centerItem.angularVel = -2.0f;

      rightItem = createEntity(67, 115, 133);
      rightItem.scaleFactor = 1.2f;
      rightItem.x = 99999.0f;
      rightItem.y = 99999.0f;
      rightItem.setMinOffset(-32.0f, 17.0f);
      rightItem.setMaxOffset(3.5f, 18.0f);
      rightItem.angularVel = 2.0f;

      // startIndex 1 is centerItem, the second array entry.
      startIndex = 1;
      entities = new StageEntity[]{leftItem, centerItem, rightItem, bottomItem};
   }

   @Override
   public final void checkComplete(SpriteBase sprite) {
      if (state == 2) {
         int activeCount = 0;
         for (StageEntity e : entities) {
            if (e.active && e.sprite.enabled) {
               activeCount++;
            }
         }
         if (activeCount == 0) {
            int target = targetId;
            Host h = host;
            // Model 65 is posted as a Handler message, with what set to 65, arg1 to selectedIndex
            // and arg2 to resultCode, instead of finishing directly; other targets go straight to
            // finish.
            if (target == 65) {
               Handler handler;
               Message msg;
               int sel = selectedIndex;
               int extra = resultCode;
               handler = h.handler;
               msg = handler.obtainMessage(target, sel, extra);
               handler.sendMessage(msg);
            } else {
               h.finish(target);
            }
            state = -1;
         }
      } else {
         return;
      }
   }

   @Override
   public final void onSpriteHit(SpriteBase s, TrailPoint tp) {
      super.onSpriteHit(s, tp);
      // finish(10) runs after every call, whatever the state and whether or not a matching entity
      // was found, because the base method's early return does not skip it.
      host.finish(10);
   }

   @Override
   public final void draw(GlRenderer gl) {
      background.draw(gl);
      Scoreboard b = scoreboard;
      ScoreDisplay text = b.scoreText;
      // The score value and extra position are refreshed on each frame; a text width of 60, for
      // example, puts extra at x 155.
      text.setValue(selectedIndex);
      b.extra.x = text.width + 95.0f;
      b.extra.y = 52.0f;
      boolean extra = showExtra;
      int code = resultCode;

      // The panel is drawn in its own translated and scaled frame. resultCode 79 picks successIcon
      // and anything else picks failIcon, and extra shows only when showExtra is set.
      gl.gl.glPushMatrix();
      gl.gl.glTranslatef(b.x, b.y, 0.0f);
      float s = b.scale;
      if (s != 1.0f) {
         gl.gl.glScalef(s, s, s);
      }
      b.background.draw(gl);
      (code == 79 ? b.successIcon : b.failIcon).draw(gl);
      b.scoreText.draw(gl);
      if (extra) {
         b.extra.draw(gl);
      }
      gl.gl.glPopMatrix();
      super.draw(gl);
   }

   @Override
   public final void onEnter() {
      super.onEnter();
      float x = centerItem.x;
      float y = centerItem.y;
      Indicator ind = cursor;
      ind.originX = x;
      ind.originY = y;
      int code = resultCode;
      StageEntity right = rightItem;
      StageEntity left = leftItem;
      StageEntity bottom = bottomItem;
      spawnParticle(left, 0);
      spawnParticle(centerItem, 5);
      spawnParticle(right, 3);
      // For resultCode 79 the bottom entity gets no sprite and is inactive, so growth checks, hit
      // release, checkComplete and the body draw pass all ignore it. Marking it selected also
      // keeps touches from choosing it.
      if (code != 79) {
         spawnParticle(bottom, 2);
         bottom.active = true;
         bottom.selected = false;
      } else {
         bottom.active = false;
         bottom.selected = true;
      }
      resetEntities();
      state = 0;
   }
}
