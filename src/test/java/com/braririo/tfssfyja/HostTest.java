/*
 * Boots the full game on a simulated Device and checks scene flow: menu fruits starting modes, the
 * back key, the pause overlay, lifecycle and surface events, saving of bests and unlocking of full
 * modes. boot starts the device, accepts the consent form and, for a non-zero mode id, starts that
 * round through applyHighscore before letting 40 frames pass. Tests then drive input through step,
 * swipe and frames, and read currentState, pause views and preferences. Preferences are read from
 * the same default store the game writes, and they persist into a second Device.
 */
package com.braririo.tfssfyja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.sprite.ComboScreen;
import app.sprite.GameScreen;
import app.sprite.OpeningStage;
import app.sprite.RunnerScene;
import app.sprite.TimerScreen;
import play.Device;

@RunWith(RobolectricTestRunner.class)
public class HostTest {

    /**
     * The Robolectric application's default preferences, the same store the game writes its bests
     * and toggles to.
     */
    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Launches the game, answers the consent form and, for a mode id, starts that round. */
    static Device boot(int mode) throws Exception {
        Device d = new Device();
        d.start();
        d.step("consent accept");
        if (mode != 0) {
            d.activity().applyHighscore(mode);
        }
        // 40 frames let the entered scene settle before a test acts on it.
        d.frames(40);
        return d;
    }

    @Test
    public void eachMenuFruitStartsItsMode() throws Exception {
        Device d = boot(0);
        FruitsActivity a = d.activity();
        // Each row is a mode id followed by the x and y of its menu fruit in design units.
        int[][] fruits = {{81, -79, 0}, {82, 19, -93}, {83, 77, 20}, {79, 161, -75}};
        for (int[] f : fruits) {
            // Removing CoulayGame lets each pass check that starting a mode stores 1 there again.
            prefs().edit().remove("CoulayGame").commit();
            a.switchState(a.menuStage);
            d.frames(40);
            // A vertical swipe of 90 units straight through the fruit's position.
            d.swipe(f[1], f[2] + 45, f[1], f[2] - 45);
            // 200 frames cover the transition into the mode.
            d.frames(200);
            assertEquals(f[0], a.currentState.id);
            assertEquals(1, prefs().getInt("CoulayGame", 0));
        }
    }

    @Test
    public void backPausesRoundsAndLeavesMenuAndResultForTitleWhereItAsksToExit() throws Exception {
        Device d = boot(0);
        FruitsActivity a = d.activity();
        // Back on the title opens a dialog titled Confirm, and cancelling it keeps the title.
        d.step("back");
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        assertEquals("Confirm", shadowOf(exit).getTitle());
        d.step("dialog Cancel");
        assertFalse(exit.isShowing());
        assertSame(a.defaultState, a.currentState);

        // Back on the menu returns to the title without a dialog.
        a.switchState(a.menuStage);
        d.step("back");
        assertSame(a.defaultState, a.currentState);

        // Back during a round pauses it, remembering the round as the pause scene's next state and
        // showing the pause view.
        a.applyHighscore(82);
        d.frames(5);
        d.step("back");
        d.frames(1);
        assertSame(a.pauseScene, a.currentState);
        assertSame(a.timerScreen, a.pauseScene.next);
        assertEquals(View.VISIBLE, a.pauseView.getVisibility());
        // A second back while paused does not leave the pause scene.
        d.step("back");
        assertSame(a.pauseScene, a.currentState);

        d.step("click pauseview_resume");
        // Showing screen 131 moves to the result stage, where back leads to the title.
        a.frameContext.showScreen(131);
        assertSame(a.resultStage, a.currentState);
        d.step("back");
        assertSame(a.defaultState, a.currentState);
    }

    @Test
    public void pauseOverlayResumesRetriesOrGoesToTitle() throws Exception {
        Device d = boot(82);
        FruitsActivity a = d.activity();
        TimerScreen t = a.timerScreen;
        d.step("back");
        d.frames(30);
        // Clicking share_bt while paused keeps the round paused.
        d.step("click share_bt");
        assertSame(a.pauseScene, a.currentState);
        assertEquals(View.VISIBLE, a.pauseView.getVisibility());
        d.step("click pauseview_resume");
        assertSame(t, a.currentState);
        assertEquals(View.GONE, a.pauseView.getVisibility());
        // Resuming keeps the time already played rather than restarting the timer.
        assertTrue(t.timer.elapsedMillis() > 500);

        d.step("back");
        d.frames(1);
        // Retry starts the same round over, so its timer is back under 50 ms.
        d.step("click pauseview_retry");
        assertSame(t, a.currentState);
        assertTrue(t.timer.elapsedMillis() < 50);

        d.frames(10);
        d.swipe(-225, -140, -205, -140); // the pause button in the bottom-left corner
        assertSame(a.pauseScene, a.currentState);
        d.step("click pauseview_menu");
        assertSame(a.defaultState, a.currentState);
        assertEquals(View.GONE, a.pauseView.getVisibility());
    }

    @Test
    public void leavingMidRoundPausesItAndStopsGameTime() throws Exception {
        Device d = boot(82);
        FruitsActivity a = d.activity();
        // A lifecycle pause and resume must leave frame time where it was and open the pause
        // overlay.
        long time = a.frameContext.time;
        d.step("pause");
        d.frames(60);
        d.step("resume");
        d.frames(60);
        assertSame(a.pauseScene, a.currentState);
        assertSame(a.timerScreen, a.pauseScene.next);
        assertEquals(View.VISIBLE, a.pauseView.getVisibility());
        assertEquals(time, a.frameContext.time);
        d.step("click pauseview_resume");
        d.frames(1);
        // After resuming, one frame advances frame time by less than 50,000,000 units.
        assertTrue(a.frameContext.time - time < 50_000_000L);
    }

    @Test
    public void newSurfaceReturnsToTheRoundOrThePauseOverlay() throws Exception {
        Device d = boot(82);
        FruitsActivity a = d.activity();
        TimerScreen t = a.timerScreen;
        long played = t.timer.elapsedMillis();
        // A new surface mid-round stays in the round without moving its timer backwards.
        d.step("surface");
        assertSame(t, a.currentState);
        assertTrue(t.timer.elapsedMillis() >= played);

        d.step("back");
        d.frames(1);
        // A new surface while paused keeps the pause overlay on.
        d.step("surface");
        d.frames(1);
        assertSame(a.pauseScene, a.currentState);
        assertSame(t, a.pauseScene.next);
        assertEquals(View.VISIBLE, a.pauseView.getVisibility());
    }

    @Test
    public void resultSavesOnlyAStrictlyHigherBest() throws Exception {
        Device d = boot(82);
        FruitsActivity a = d.activity();
        TimerScreen t = a.timerScreen;
        t.score = 30;
        // A timer limit of 0 ends the round within the following frames.
        t.timer.limit = 0;
        d.frames(300);
        assertSame(a.resultStage, a.currentState);
        assertEquals(30, prefs().getInt("zen_highscore", 0));
        // A new best shows the extra panel, and selectedIndex holds the score, 30.
        assertTrue(a.resultStage.showExtra);
        assertEquals(30, a.resultStage.selectedIndex);

        a.applyHighscore(82);
        // An equal score is not strictly higher, so no extra panel is shown.
        t.score = 30;
        a.frameContext.showScreen(131);
        assertFalse(a.resultStage.showExtra);

        a.applyHighscore(79);
        // Round 4 in the row mode stores 5 under task_maxstage, still counted as a new best.
        a.gameScreen.levelScene.round = 4;
        a.frameContext.showScreen(140);
        assertEquals(5, prefs().getInt("task_maxstage", 0));
        assertEquals(84, a.currentState.id);
        assertTrue(a.resultStage.showExtra);
    }

    @Test
    public void fullModesReplaceTheirIntroductionsOnceUnlocked() throws Exception {
        Device d = boot(79);
        FruitsActivity a = d.activity();
        assertTrue(a.gameScreen instanceof ComboScreen);
        assertTrue(a.runnerScene instanceof OpeningStage);
        // Round 9 followed by screen 140 unlocks the full row mode, which the next start then
        // uses.
        a.gameScreen.levelScene.round = 9;
        a.frameContext.showScreen(140);
        d.frames(40);
        d.swipe(-45, -100, 45, -100);
        d.frames(200);
        assertSame(a.gameScreen, a.currentState);
        assertEquals(GameScreen.class, a.gameScreen.getClass());

        a.applyHighscore(83);
        // A score of 100 on screen 153 unlocks the full belt mode, whose highScore then shows 100.
        a.runnerScene.score = 100;
        a.frameContext.showScreen(153);
        a.applyHighscore(83);
        assertSame(a.runnerScene, a.currentState);
        assertEquals(RunnerScene.class, a.runnerScene.getClass());
        assertEquals(100, a.runnerScene.highScore);

        // A fresh Device reads the stored progress, so both full classes are used from the start.
        Device again = new Device();
        again.start();
        FruitsActivity b = again.activity();
        assertEquals(GameScreen.class, b.gameScreen.getClass());
        assertEquals(RunnerScene.class, b.runnerScene.getClass());
    }
}
