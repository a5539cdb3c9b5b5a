/*
 * Plays the timed round started with id 82 from start to end and checks its countdown, throw
 * gravity, end sequence and stored best. One cut fruit sets the score, then frames run until 99 s
 * have elapsed, where one second is still shown. The round then ends, the result screen stores the
 * score under zen_highscore, and restarting the mode shows that best with a reset score, timer and
 * gravity.
 */
package app.sprite;

import static app.sprite.ClassicModeTest.live;
import static app.sprite.ClassicModeTest.play;
import static app.sprite.ClassicModeTest.prefs;
import static app.sprite.ClassicModeTest.stroke;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import game.level.SpriteBase;
import play.Device;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.braririo.tfssfyja", "fruit", "app.scene", "app.sprite", "timing", "stage"})
public class TimeModeTest {

    @Test
    public void aHundredSecondsOfPlayWithFasterThrowsThenTheResultAndTheBestUnderZenHighscore() throws Exception {
        Device d = play(82);
        TimerScreen t = d.activity().timerScreen;
        // The timer bar starts at 100.
        assertEquals(100, t.timerBar.value);
        // live comes from ClassicModeTest; its first fruit is cut so the score equals that fruit's
        // model frameCount.
        SpriteBase f = live(d, false, 400).get(0);
        stroke(d, true, List.of(f));
        int score = t.score;
        assertEquals(f.model.frameCount, score);
        while (t.timer.elapsedMillis() < 99000) {
            d.frames(1);
        }
        // Seconds left are rounded up; throws got heavier at 37.5 s and again at 75 s.
        assertEquals(0, t.state);
        assertEquals(1, t.timerBar.value);
        // Gravity has reached -1.0 by this point of the round.
        assertEquals(-1.0f, d.activity().frameContext.board.gravity, 0f);
        // 70 more frames take the bar to 0, bring state 4 and play sound 16.
        d.frames(70);
        assertEquals(4, t.state);
        assertEquals(0, t.timerBar.value);
        assertTrue(d.recorder().played.contains(16));
        d.frames(250);
        assertEquals(84, d.activity().currentState.id);
        assertEquals(score, prefs().getInt("zen_highscore", 0));

        // Restarting the mode resets score to 0, shows the stored best as highScore, refills the
        // bar to 100 and sets gravity back to -0.8.
        d.activity().applyHighscore(82);
        d.frames(1);
        assertEquals(0, t.score);
        assertEquals(score, t.highScore);
        assertEquals(100, t.timerBar.value);
        assertEquals(-0.8f, d.activity().frameContext.board.gravity, 0f);
    }
}
