/*
 * Plays the row mode started with id 83's neighbour id 79, checking that a row is cleared by
 * cutting exactly the fruits it still needs. cut counts every reachable fruit against a copy of
 * the row's charCounts, then strokes left to right through the chosen targets. It calls itself
 * again until every target is cut or state leaves 0. The tests then read state, the wave index and
 * the row's shown, total and pending lengths to tell a cleared row from one put back. The stage
 * saved under task_maxstage decides whether ComboScreen or GameScreen runs.
 */
package app.sprite;

import static app.sprite.ClassicModeTest.play;
import static app.sprite.ClassicModeTest.prefs;
import static app.sprite.ClassicModeTest.stroke;
import static app.sprite.ClassicModeTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import game.level.SpriteBase;
import play.Device;
import util.CardList;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.braririo.tfssfyja", "fruit", "app.scene", "app.sprite", "timing", "stage"})
public class TaskModeTest {

    /**
     * One stroke, left to right, through the fruits the row still needs (part 0), the first of
     * them only (1) or all of them and one fruit it does not need (2), away from other fruits;
     * returns the fruits aimed at.
     */
    static List<SpriteBase> cut(Device d, GameScreen g, int part) {
        List<SpriteBase> in = new ArrayList<>();
        List<SpriteBase> wrong = new ArrayList<>();
        // Waits up to 600 frames while the screen is not in state 0, fewer needed fruits are
        // visible than shownLength, or part 2 still lacks an unneeded fruit; after that it goes on
        // with what it has.
        for (int i = 0; i < 600 && (g.state != 0 || in.size() < g.activeRow.shownLength || part == 2 && wrong.isEmpty()); i++) {
            d.frames(1);
            in.clear();
            wrong.clear();
            // The clone lets the decrement below consume counts without touching the row itself.
            int[] need = g.activeRow.charCounts.clone();
            CardList l = d.activity().frameContext.fruitLayer.activeFruits;
            for (int k = 0; k < l.size(); k++) {
                SpriteBase s = (SpriteBase) l.get(k);
                if (s.enabled && !s.paired && s.drawable && s.posY > -70 && s.posY < 120) {
                    (need[s.frameCount]-- > 0 ? in : wrong).add(s);
                }
            }
        }
        // part 1 keeps only the first needed fruit; parts 0 and 2 keep them all.
        List<SpriteBase> targets = new ArrayList<>(part == 1 ? in.subList(0, 1) : in);
        // subList(0, 0) adds nothing, so only part 2 includes an unneeded fruit.
        targets.addAll(part == 2 ? wrong.subList(0, 1) : wrong.subList(0, 0));
        // Sorting by posX makes the stroke sweep left to right through the targets.
        targets.sort((a, b) -> Float.compare(a.posX, b.posX));
        stroke(d, true, targets);
        // A stroke that left some of its fruits whole (and so the row as it was) is tried again.
        return g.state != 0 || targets.stream().allMatch(s -> s.paired) ? targets : cut(d, g, part);
    }

    @Test
    public void sixRowsClearedInSingleStrokesClearTheStageAndAFullTimerEndsTheRoundWithTheStageReached() throws Exception {
        // With no saved stage this mode runs as the ComboScreen subclass.
        Device d = play(79);
        GameScreen g = d.activity().gameScreen;
        assertSame(ComboScreen.class, g.getClass());
        int cleared = 0;
        // The loop ends once levelScene.round leaves 0 or the round reaches state 4.
        while (g.levelScene.round == 0 && g.state != 4) {
            int index = g.levelScene.wave.index;
            cut(d, g, 0);
            // A state other than 0 after a cut means the row cleared: state 6 for the first five
            // rows and 7 on the sixth, with wave index cleared % 6, e.g. the sixth gives 0.
            if (g.state != 0) {
                cleared++;
                assertEquals(cleared == 6 ? 7 : 6, g.state);
                assertEquals(cleared % 6, g.levelScene.wave.index);
            } else {
                // An uncleared row keeps its wave index and is shown at full length again.
                assertEquals(index, g.levelScene.wave.index);
                assertEquals(g.activeRow.totalLength, g.activeRow.shownLength);
            }
        }
        assertEquals(6, cleared);
        assertTrue(d.recorder().played.contains(18));
        // Up to 3200 frames are left for the timer to run out and bring state 4.
        for (int i = 0; i < 3200 && g.state != 4; i++) {
            d.frames(1);
        }
        assertEquals(4, g.state);
        assertTrue(d.recorder().played.contains(16));
        d.frames(250);
        assertEquals(84, d.activity().currentState.id);
        // By then the result screen (id 84) has stored 2 under task_maxstage.
        assertEquals(2, prefs().getInt("task_maxstage", 0));
    }

    @Test
    public void fromStageTenTheFullScreenTakesARowBackWhenAWrongFruitIsCutWithItAndAdvancesOnAClearOne() throws Exception {
        // A saved stage of 10 makes the mode run as GameScreen rather than ComboScreen.
        prefs().edit().putInt("task_maxstage", 10).commit();
        Device d = play(79);
        GameScreen g = d.activity().gameScreen;
        assertSame(GameScreen.class, g.getClass());
        // Every fruit of the part-2 stroke is cut, yet the unneeded one puts the row back.
        for (SpriteBase s : cut(d, g, 2)) {
            assertTrue(s.paired);
        }
        // The row stays uncleared at wave 0, shown at full length, with nothing pending.
        assertEquals(0, g.state);
        assertEquals(0, g.levelScene.wave.index);
        assertEquals(g.activeRow.totalLength, g.activeRow.shownLength);
        assertEquals(0, g.activeRow.pendingCount);
        // Up to five clean strokes are allowed to clear the row, after which state is 6 and the
        // wave index is 1.
        for (int i = 0; i < 5 && g.state == 0; i++) {
            cut(d, g, 0);
        }
        assertEquals(6, g.state);
        assertEquals(1, g.levelScene.wave.index);
    }

    @Test
    public void theTutorialHintReturnsWhenARowIsLeftHalfDoneButNotWhenNothingWasCut() throws Exception {
        Device d = play(79);
        ComboScreen g = (ComboScreen) d.activity().gameScreen;
        // 200 frames let the hint sprite finish.
        d.frames(200);
        assertTrue(g.bonusSprite.finished);
        // A tap at (-200, 140) cuts nothing, so the hint stays finished.
        touch(d, MotionEvent.ACTION_DOWN, -200, 140);
        touch(d, MotionEvent.ACTION_UP, -200, 140);
        d.frames(1);
        assertTrue(g.bonusSprite.finished);
        // Cutting only the first needed fruit leaves the row half done, which brings the hint back
        // at full alpha while the wave index and shown length stay as before.
        assertTrue(cut(d, g, 1).get(0).paired);
        assertFalse(g.bonusSprite.finished);
        assertEquals(1f, g.bonusSprite.alpha, 0f);
        assertEquals(0, g.levelScene.wave.index);
        assertEquals(g.activeRow.totalLength, g.activeRow.shownLength);
    }
}
