/*
 * Drives the belt mode started with id 83 on a simulated device, one frame at a time, and checks
 * the scoring, rush and overflow rules of RunnerScene. Each frame, find sorts the whole fruits in
 * the reachable band by whether their frameCount equals the color of the first queue item. It then
 * returns either one matching fruit or a left-to-right pair of non-matching fruits with a clear
 * line between them. The tests stroke through those fruits with ClassicModeTest.stroke and read
 * score, rushFactor, overflowTimer and state off the scene. Preferences outlive a Device, so the
 * second test clears them after each pass.
 */
package app.sprite;

import static app.sprite.ClassicModeTest.play;
import static app.sprite.ClassicModeTest.prefs;
import static app.sprite.ClassicModeTest.stroke;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import game.level.SpriteBase;
import play.Device;
import util.CardList;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.braririo.tfssfyja", "fruit", "app.scene", "app.sprite", "timing", "stage"})
public class PipelineModeTest {

    /**
     * Waits for a whole fruit on screen that matches the belt's front icon, or (no rush on, belt
     * far from full) for two that do not, with a free way from one to the other. While waiting
     * for those it cuts a matching fruit whenever two icons have stacked, so the belt never fills.
     */
    static List<SpriteBase> find(Device d, RunnerScene r, boolean match) {
        // The 3000-frame bound makes a seed that never offers a usable fruit fail with the
        // AssertionError below instead of hanging.
        for (int i = 0; i < 3000; i++) {
            d.frames(1);
            // The list is read again after every frame, because fruits join and leave it as they
            // are thrown, cut and fall.
            CardList l = d.activity().frameContext.fruitLayer.activeFruits;
            List<SpriteBase> front = new ArrayList<>();
            List<SpriteBase> other = new ArrayList<>();
            // The queue-size condition guards queue.get(0); with an empty queue no fruit is
            // sorted, so the frame is spent with empty lists.
            for (int k = 0; k < l.size() && r.queue.size() > 0; k++) {
                SpriteBase s = (SpriteBase) l.get(k);
                // Only enabled, uncut, drawn fruits with posY strictly between -70 and 120 count;
                // others cannot be aimed at reliably.
                if (s.enabled && !s.paired && s.drawable && s.posY > -70 && s.posY < 120) {
                    (s.frameCount == ((PooledItem) r.queue.get(0)).color ? front : other).add(s);
                }
            }
            // In match mode the first matching fruit is returned at once; in pair mode matching
            // fruits only serve as obstacles for the path test.
            if (match && !front.isEmpty()) {
                return front.subList(0, 1);
            }
            // Every ordered pair is tried, including a fruit with itself, but the a.posX < b.posX
            // test rejects those and fixes the stroke direction.
            for (SpriteBase a : other) {
                for (SpriteBase b : other) {
                    // rest is every candidate except a and b, so free checks that the path from a
                    // (y lowered by 30) to b (y raised by 30) crosses none of them.
                    List<SpriteBase> rest = new ArrayList<>(front);
                    rest.addAll(other);
                    rest.removeAll(List.of(a, b));
                    // A pair is only returned with no rush running and fewer than 4 stacked icons,
                    // leaving room for the stroke's effect before the belt overflows.
                    if (!match && !r.rushActive && r.stackedCount < 4 && a.posX < b.posX && ClassicModeTest.free(a.posX, a.posY - 30, b.posX, b.posY + 30, rest)) {
                        return List.of(a, b);
                    }
                }
            }
            // Example: stackedCount 2 and one matching fruit in the band, so it is cut this frame
            // and the pair search resumes on the next.
            if (!match && r.stackedCount >= 2 && !front.isEmpty()) {
                stroke(d, true, front.subList(0, 1));
            }
        }
        throw new AssertionError("no fruit to cut");
    }

    @Test
    public void cuttingTheFrontFruitScoresAndAFullBeltWarnsThenEndsTheRound() throws Exception {
        // With no saved best this mode opens as the OpeningStage subclass, as the second test
        // confirms for a best below 100.
        Device d = play(83);
        RunnerScene r = d.activity().runnerScene;
        assertSame(OpeningStage.class, r.getClass());
        SpriteBase f;
        // A stroke can leave its fruit whole, so find and stroke repeat until the chosen fruit
        // reports paired.
        do {
            f = find(d, r, true).get(0);
            stroke(d, true, List.of(f));
        } while (!f.paired);
        // Only a cut matching the front icon scores.
        assertEquals(f.model.frameCount, r.score);
        // Saved here because the round must end with exactly this score stored as the best.
        int score = r.score;
        // Clearing the log leaves only sounds played while the belt fills, so the check for sound
        // 15 is not satisfied by earlier play.
        d.recorder().played.clear();
        // No more cuts are made, so icons stack unattended until six are on the belt.
        while (r.stackedCount < 6) {
            d.frames(1);
        }
        assertEquals(0, r.warningPhase);
        assertTrue(d.recorder().played.contains(15));
        // 120 frames on the round is still in state 0; 25 frames later it must have reached state
        // 4 with the trail stopped.
        d.frames(120);
        assertEquals(0, r.state);
        d.frames(25);
        assertEquals(4, r.state);
        assertTrue(r.trailSystem.stopped);
        // 250 frames are left for the hand-over to the screen whose id is 84, by which time the
        // score must be stored under pipeline_highscore.
        d.frames(250);
        assertEquals(84, d.activity().currentState.id);
        assertEquals(score, prefs().getInt("pipeline_highscore", 0));
    }

    @Test
    public void wrongCutsRushTheBeltAndAnotherDuringTheRushAddsToTheAlarmTheTutorialShowingItsMissHint() throws Exception {
        // Runs once with a saved best of 0 and once with 100; only the second opens the plain
        // RunnerScene.
        for (int best : new int[] {0, 100}) {
            prefs().edit().putInt("pipeline_highscore", best).commit();
            Device d = play(83);
            RunnerScene r = d.activity().runnerScene;
            assertSame(best < 100 ? OpeningStage.class : RunnerScene.class, r.getClass());
            assertEquals(best, r.scoreBoard.speedGauge.value);
            List<SpriteBase> two = List.of();
            // speed and alarm are read just before each stroke, so the rush checks compare against
            // values from before the stroke that finally succeeded.
            float speed = 0, alarm = 0;
            // A stroke that left one of the two whole is tried again once its rush is over.
            for (int k = 0; k < 5 && (two.isEmpty() || !two.stream().allMatch(s -> s.paired)); k++) {
                two = find(d, r, false);
                speed = r.speed;
                alarm = r.overflowTimer;
                stroke(d, true, two);
            }
            assertTrue(two.get(0).paired && two.get(1).paired);
            assertTrue(r.rushActive);
            // The rush factor is 8.5 divided by the pre-stroke speed, e.g. speed 5 gives 1.7.
            assertEquals(8.5f / speed, r.rushFactor, 1e-6f);
            // The rush must end more than 1200 ms after the current timer reading.
            assertTrue(r.rushEndTime - r.timer.elapsedMillis() > 1200);
            // The wrong cut adds exactly 20 to the overflow timer, so the comparison allows no
            // tolerance.
            assertEquals(alarm + 20f, r.overflowTimer, 0f);
            if (r instanceof OpeningStage) {
                // In the OpeningStage the third sprite of its array becomes the active one after a
                // wrong cut.
                assertSame(((OpeningStage) r).sprites[2], ((OpeningStage) r).activeSprite);
            }
            // The rush runs out, unless the rushed belt overflowed first and ended the round.
            for (int i = 0; i < 150 && r.rushActive && r.state == 0; i++) {
                d.frames(1);
            }
            // Either the round ended (state not 0) or the rush is over and rushFactor is back to
            // exactly 1.
            assertTrue(r.state != 0 || !r.rushActive && r.rushFactor == 1f);
            // Clearing preferences lets the next pass and later tests start from default values.
            prefs().edit().clear().commit();
        }
    }
}
