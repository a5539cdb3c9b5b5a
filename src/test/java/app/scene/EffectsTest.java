/*
 * Tests slicing effects in the running game: the combo bonus and its label, the splash, flash and
 * stain a cut leaves, and the corner press that pauses the round. The package instrumentation
 * makes game time 16 ms per frame, so frame counts below translate directly to milliseconds.
 * Helpers from ClassicModeTest launch the mode, find fruits and move the finger.
 */
package app.scene;

import static app.sprite.ClassicModeTest.live;
import static app.sprite.ClassicModeTest.play;
import static app.sprite.ClassicModeTest.stroke;
import static app.sprite.ClassicModeTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.sprite.JuiceSprite;
import app.sprite.Particle;
import app.sprite.TimerScreen;
import fruit.FrameContext;
import game.level.AnimatedSprite;
import game.level.SpriteBase;
import game.level.SpriteGroup;
import play.Device;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.braririo.tfssfyja", "fruit", "app.scene", "app.sprite", "timing", "stage"})
public class EffectsTest {

    /** The cut fruits on screen, leaving out those in except. */
    static List<SpriteBase> cutFruits(FrameContext c, List<SpriteBase> except) {
        List<SpriteBase> out = new ArrayList<>();
        for (int k = 0; k < c.fruitLayer.activeFruits.size(); k++) {
            SpriteBase s = (SpriteBase) c.fruitLayer.activeFruits.get(k);
            // paired marks a fruit that has been cut; except removes those cut before a stroke, so
            // the result is one stroke's run.
            if (s.paired && (except == null || !except.contains(s))) {
                out.add(s);
            }
        }
        return out;
    }

    @Test
    public void aStrokeThroughThreeFruitsAddsFiveWithTheComboLabelAndFourOrMoreAddTenWithTheSuperComboLabel() throws Exception {
        Device d = play(82);
        TimerScreen t = d.activity().timerScreen;
        FrameContext c = d.activity().frameContext;
        boolean three = false, four = false;
        for (int i = 0; i < 40 && !(three && four); i++) {
            List<SpriteBase> whole = live(d, false, 100);
            // Rounds with fewer than three whole fruits, or with a size already checked, wait 60
            // frames and try again, up to 40 times.
            if (whole.size() < 3 || whole.size() == 3 && three || whole.size() > 3 && four) {
                d.frames(60);
                continue;
            }
            // Sorting by x makes the stroke sweep left to right, so the finger crosses the fruits
            // in order.
            whole.sort((a, b) -> Float.compare(a.posX, b.posX));
            List<SpriteBase> cutBefore = cutFruits(c, null);
            int score = t.score;
            stroke(d, false, whole);
            List<SpriteBase> run = cutFruits(c, cutBefore);
            int cut = run.size(), points = 0;
            for (SpriteBase s : run) {
                // Each fruit's own score is its model's frameCount, as the classic test also
                // assumes.
                points += s.model.frameCount;
            }
            // The run ends 3 units (150 ms) after its last cut; the trail lingers 220 ms, and a
            // fruit it cuts then would start another run.
            d.frames(26);
            // A fruit cut after the run was taken means a second run mixed in, so the attempt is
            // skipped.
            if (cut < 3 || !run.containsAll(cutFruits(c, cutBefore))) {
                continue;
            }
            // Exactly three cuts add 5 on top of the fruits' points, four or more add 10; three
            // fruits worth 2 each give 11.
            assertEquals(points + (cut > 3 ? 10 : 5), t.score - score);
            Particle label = (Particle) c.particleSystem.activeParticles.get(c.particleSystem.activeParticles.size() - 1);
            // The combo label is the newest particle, with region 120 for three cuts and 153 for
            // more.
            assertSame(c.textures.regions[cut > 3 ? 153 : 120], label.region);
            three |= cut == 3;
            four |= cut > 3;
        }
        assertTrue(three && four);
    }

    @Test
    public void aCutFruitSplitsInTwoHalvesWithASplashAFlashAndAStainThatFadesLater() throws Exception {
        Device d = play(82);
        FrameContext c = d.activity().frameContext;
        SpriteBase f;
        do {
            // Waits for a fruit at or above y = 0, so the five-step stroke stays on screen.
            f = live(d, false, 400).get(0);
        } while (f.posY < 0);
        stroke(d, true, List.of(f));
        assertTrue(f.paired);
        JuiceSprite splash = (JuiceSprite) c.particleSystem.activeSprites.get(0);
        SpriteGroup flash = (SpriteGroup) c.particleSystem.activeTrails.get(0);
        AnimatedSprite stain = (AnimatedSprite) c.stainSystem.activePool.get(0);
        assertSame(f.model.flyFrames, splash.frameIndices);
        float x = splash.x, y = splash.y;
        assertEquals(x, flash.x, 0f);
        assertEquals(y, stain.y, 0f);
        d.frames(15);
        // After 15 frames (240 ms) the halves have drifted more than 5 units apart and both are
        // drawn.
        assertTrue(Math.hypot(f.offsetX, f.offsetY) > 5);
        assertTrue(f.drawFront && f.drawBack);
        d.frames(60);
        assertEquals(0, c.particleSystem.activeSprites.size());
        assertEquals(0, c.particleSystem.activeTrails.size());
        // After 60 more frames the splash and flash are gone but the same stain remains, so stains
        // outlast them.
        assertSame(stain, c.stainSystem.activePool.get(0));
        for (int i = 0; i < 128; i++) {
            c.stainSystem.spawn(f, new TrailPoint());
        }
        d.frames(1);
        // 128 spawned stains plus the first make 129.
        assertEquals(129, c.stainSystem.activePool.size());
        d.frames(800);
        // 800 frames is 12.8 s, by which every stain has faded.
        assertEquals(0, c.stainSystem.activePool.size());
    }

    @Test
    public void aPressAndReleaseInTheBottomLeftCornerPausesTheRoundAndOnlyThat() throws Exception {
        Device d = play(82);
        TimerScreen t = d.activity().timerScreen;
        // The first two gestures move between x = -100 and x = -220 at y = -140; only the third
        // presses and releases in place at the corner.
        float[][] gestures = {{-100, -140, -220, -140}, {-220, -140, -100, -140}, {-220, -140, -220, -140}};
        for (float[] g : gestures) {
            d.frames(5);
            touch(d, MotionEvent.ACTION_DOWN, g[0], g[1]);
            touch(d, MotionEvent.ACTION_MOVE, g[2], g[3]);
            touch(d, MotionEvent.ACTION_UP, g[2], g[3]);
            // Only the in-place press in the corner switches to scene 77.
            assertEquals(g == gestures[2] ? 77 : 82, d.activity().currentState.id);
        }
        assertEquals(View.VISIBLE, d.activity().pauseView.getVisibility());
        long time = t.timer.elapsedMillis();
        d.frames(100);
        // With the round paused, game time stops, so the timer reads the same after 100 frames.
        assertEquals(time, t.timer.elapsedMillis());
        d.step("click pauseview_resume");
        d.frames(1);
        assertEquals(82, d.activity().currentState.id);
    }
}
