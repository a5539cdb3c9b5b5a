/*
 * Static helpers shared with the effects tests: launch a mode, find fruits, send touches in design
 * units and sweep strokes across targets, optionally steering around other fruits. The tests check
 * classic mode's scoring, lives, bomb ending, result scene and saved high score.
 */
package app.sprite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.braririo.tfssfyja.FruitsActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import fruit.ClassicScreen;
import game.level.SpriteBase;
import play.Device;
import util.CardList;

/**
 * The game's own clock reads System.nanoTime; instrumenting the game's packages makes Robolectric
 * answer it with the fake time d.frames advances, so game time is 16 ms a frame.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.braririo.tfssfyja", "fruit", "app.scene", "app.sprite", "timing", "stage"})
public class ClassicModeTest {

    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Launches with the music off (a looping track floods the looper), consents, starts mode. */
    public static Device play(int mode) throws Exception {
        prefs().edit().putBoolean("sound", false).commit();
        Device d = new Device();
        d.start();
        d.step("consent accept");
        // applyHighscore(mode) starts the given mode; the tests read its scene id from
        // currentState.
        d.activity().applyHighscore(mode);
        return d;
    }

    /** Whole fruits (or bombs) on screen, waiting up to n frames for one. */
    public static List<SpriteBase> live(Device d, boolean bomb, int n) {
        List<SpriteBase> out = new ArrayList<>();
        for (int i = 0; i < n && out.isEmpty(); i++) {
            d.frames(1);
            CardList l = d.activity().frameContext.fruitLayer.activeFruits;
            for (int k = 0; k < l.size(); k++) {
                SpriteBase s = (SpriteBase) l.get(k);
                // A candidate must be active, uncut, drawable, of the requested kind and between y
                // = -80 and y = 120, where a stroke can reach it.
                if (s.enabled && !s.paired && s.drawable && s.model.bomb == bomb && s.posY > -80 && s.posY < 120) {
                    out.add(s);
                }
            }
        }
        return out;
    }

    /** A touch event at (x, y) in design units, then one frame. */
    public static void touch(Device d, int action, float x, float y) {
        FruitsActivity a = d.activity();
        long t = SystemClock.uptimeMillis();
        // Design units are centred with y up, while screen pixels start at the top left with y
        // down: (0, 0) maps to (halfWidth * scaleX, halfHeight * scaleY).
        MotionEvent e = MotionEvent.obtain(t, t, action, (x + a.halfWidth) * a.scaleX, (a.halfHeight - y) * a.scaleY, 0);
        a.onTouch(a.glView, e);
        e.recycle();
        d.frames(1);
    }

    /**
     * One stroke down across each target not cut yet, where it is at that moment, then the finger
     * lifts. With avoid, the finger rests while its next move would pass within 50 units of
     * another whole fruit, and lifts early if it still would after 60 frames.
     */
    public static void stroke(Device d, boolean avoid, List<SpriteBase> targets) {
        List<SpriteBase> others = new ArrayList<>();
        CardList l = d.activity().frameContext.fruitLayer.activeFruits;
        for (int k = 0; k < l.size(); k++) {
            SpriteBase s = (SpriteBase) l.get(k);
            if (s.enabled && !s.paired && !targets.contains(s)) {
                others.add(s);
            }
        }
        int action = MotionEvent.ACTION_DOWN;
        // x starts as NaN to mean no previous point, so free treats the first move as clear.
        float x = Float.NaN, y = 0;
        for (SpriteBase s : targets) {
            int w = 0;
            // Post-increment: a path that stays blocked leaves the loop with w = 61 after 60
            // waited frames; a clear path leaves it with w at most 60.
            while (avoid && !(free(x, y, s.posX, s.posY + 30, others) && free(s.posX, s.posY + 30, s.posX, s.posY - 30, others)) && w++ < 60) {
                d.frames(1);
            }
            if (w > 60) {
                break;
            }
            // Five touches step down from 30 above the fruit to 30 below, 15 units at a time, each
            // re-reading its position; a target already cut at the first step is skipped.
            for (int k = 0; k < 5 && !(k == 0 && s.paired); k++) {
                touch(d, action, x = s.posX, y = s.posY + 30 - 15 * k);
                // Only the very first touch of the stroke is a press; every later one, across all
                // targets, is a move.
                action = MotionEvent.ACTION_MOVE;
            }
        }
        // The finger lifts where the last touch was made.
        touch(d, MotionEvent.ACTION_UP, x, y);
    }

    /** No fruit of others lies within 50 units of the move from (ax, ay) (none: NaN) to (bx, by). */
    static boolean free(float ax, float ay, float bx, float by, List<SpriteBase> others) {
        float dx = bx - ax, dy = by - ay;
        for (SpriteBase o : others) {
            // t is the clamped projection of the fruit onto the move, so a nearest point before
            // the start uses the start and one past the end uses the end.
            float t = Math.max(0, Math.min(1, ((o.posX - ax) * dx + (o.posY - ay) * dy) / (dx * dx + dy * dy)));
            // When ax is NaN, t is NaN too, so this guard keeps the first move clear.
            if (!Float.isNaN(ax) && Math.hypot(o.posX - ax - t * dx, o.posY - ay - t * dy) < 50) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void slicesScoreEachDroppedFruitCostsALifeAndTheThirdEndsTheRoundWithItsScore() throws Exception {
        Device d = play(81);
        ClassicScreen c = d.activity().classicScreen;
        // Only this fruit is cut, so the score equals its points from here to the end.
        SpriteBase f = live(d, false, 400).get(0);
        int points = f.model.frameCount;
        stroke(d, true, List.of(f));
        assertTrue(f.paired);
        assertEquals(points, c.score);
        // From here nothing is cut: every whole fruit that leaves play costs one life, nothing else does.
        int drops = 0;
        List<SpriteBase> whole = new ArrayList<>();
        // Stops once state leaves 0, or after 3000 frames (48 s).
        for (int i = 0; i < 3000 && c.state == 0; i++) {
            whole.clear();
            CardList l = d.activity().frameContext.fruitLayer.activeFruits;
            for (int k = 0; k < l.size(); k++) {
                SpriteBase s = (SpriteBase) l.get(k);
                if (s.enabled && !s.paired && !s.model.bomb) {
                    whole.add(s);
                }
            }
            d.frames(1);
            // A fruit that was whole before the frame and disabled after it left play uncut, so it
            // is counted as a drop.
            for (SpriteBase s : whole) {
                drops += s.enabled ? 0 : 1;
            }
            // Lives never go below 0: five drops still read 0.
            assertEquals(3 - Math.min(drops, 3), c.lives);
        }
        assertEquals(4, c.state);
        // Recorder entry 16 must have been played when the round ended.
        assertTrue(d.recorder().played.contains(16));
        d.frames(250);
        assertEquals(84, d.activity().currentState.id);
        // The result scene shows the single fruit's points, and the same value becomes the high
        // score.
        assertEquals(points, d.activity().resultStage.selectedIndex);
        assertEquals(points, prefs().getInt("class_highscore", 0));
    }

    @Test
    public void aSlicedBombEndsTheRoundAtOnceWithAShakeUnlessShakeIsOff() throws Exception {
        for (boolean shake : new boolean[] {true, false}) {
            prefs().edit().putBoolean("Shake", shake).commit();
            Device d = play(81);
            ClassicScreen c = d.activity().classicScreen;
            // Both random sources are seeded so the fruits and bombs come the same way each run.
            c.random.setSeed(81);
            d.activity().frameContext.board.random.setSeed(81);
            int score = -1, lives = -1;
            // Fruit is cut while waiting for a bomb; a bomb stroke that missed waits for the next.
            while (c.state == 0) {
                List<SpriteBase> bombs = live(d, true, 1);
                // Score and lives are taken just before the bomb stroke, so the asserts below show
                // the bomb changed neither.
                score = bombs.isEmpty() ? score : c.score;
                lives = bombs.isEmpty() ? lives : c.lives;
                for (SpriteBase s : bombs.isEmpty() ? live(d, false, 1) : bombs.subList(0, 1)) {
                    stroke(d, true, List.of(s));
                }
            }
            // Lives above 0 prove that the bomb, not drops, ended the round.
            assertTrue(lives > 0);
            assertEquals(4, c.state);
            assertEquals(score, c.score);
            assertEquals(lives, c.lives);
            // shakeTime is set only when the Shake preference is on.
            assertEquals(shake, d.activity().renderer.shakeTime > 0);
            d.frames(250);
            assertEquals(84, d.activity().currentState.id);
            assertEquals(score, prefs().getInt("class_highscore", 0));
            // Clearing everything keeps the first pass's high score and settings from affecting
            // the second.
            prefs().edit().clear().commit();
        }
    }
}
