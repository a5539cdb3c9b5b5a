/*
 * Robolectric tests that drive the game through Device steps and check the free-play limit, the
 * rewarded ads offered to lift it, the warnings when an ad is missing or skipped, the ad shown
 * over the result scene, the exit dialog and the app-open loader. The preference CoulayGame holds
 * the start count, and each outcome is read from the current scene id and the latest alert dialog.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.braririo.tfssfyja.FruitsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import play.Device;
import rewarded.RewardedVideoAd;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    Device d;
    FruitsActivity a;
    SharedPreferences prefs;

    /** Launches the game, accepts consent and lets both ads load; starts are counted from plays. */
    void start(int plays) throws Exception {
        // These fields are static, so without this reset a value left by an earlier test could be
        // read here.
        RewardedVideoAd.current = null;
        RewardedVideoAd.noFill = false;
        d = new Device();
        d.start();
        d.step("consent accept");
        d.frames(2);
        a = d.activity();
        prefs = PreferenceManager.getDefaultSharedPreferences(a);
        // Written after launch, so the counter that the next play() sees is exactly plays.
        prefs.edit().putInt("CoulayGame", plays).commit();
    }

    /** Starts time mode from the menu; gives the scene shown then. */
    int play() {
        a.switchState(a.menuStage);
        AdManager.startLevel(82);
        // Runs what was posted to the main looper, such as a dialog or a scene switch, before the
        // scene id is read.
        shadowOf(Looper.getMainLooper()).idle();
        return a.currentState.id;
    }

    String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no dialog exists or the latest one was dismissed, which lets tests
        // assert that a dialog closed.
        return dialog != null && dialog.isShowing() ? shadowOf(dialog).getMessage().toString() : null;
    }

    boolean developerPageOpened() {
        Intent i = shadowOf(a).getNextStartedActivity();
        // The developer page counts only as a VIEW intent whose data contains "developer"; any
        // other next activity returns false.
        return i != null && Intent.ACTION_VIEW.equals(i.getAction()) && i.getData().toString().contains("developer");
    }

    @Test
    public void freePlaysThenAdOfferBuysMorePlays() throws Exception {
        start(0);
        assertEquals(82, play());
        assertEquals(82, play());
        // Each free start adds one, so after two starts the counter reads 2 and the third start
        // shows the offer, with scene 85 in place of 82.
        assertEquals(2, prefs.getInt("CoulayGame", 0));
        assertEquals(85, play());
        assertTrue(message().startsWith("You have run out of free play"));
        d.step("dialog NO");
        assertNull(message());
        // Declining closes the dialog without starting the mode.
        assertEquals(85, a.currentState.id);
        play();
        d.step("dialog YES");
        assertNotNull(RewardedVideoAd.current);
        assertEquals(85, a.currentState.id);
        // With noFill set, the reload after this watch finds nothing, which the last start below
        // relies on.
        RewardedVideoAd.noFill = true;
        d.step("ad watch");
        assertEquals(82, a.currentState.id);
        // Two more free starts.
        assertEquals(82, play());
        // Watching reset the counter, so one start afterwards reads 1.
        assertEquals(1, prefs.getInt("CoulayGame", 0));
        assertEquals(82, play());
        // No rewarded interstitial loaded now: the mode starts and the count stays.
        assertEquals(82, play());
        assertNull(message());
        // With no ad loaded the limit is not enforced and the counter stays at 2.
        assertEquals(2, prefs.getInt("CoulayGame", 0));
    }

    @Test
    public void yesWithoutAdWarnsAndLoadsAnother() throws Exception {
        start(2);
        play();
        // Dropping the loaded ad makes YES take the path that warns and requests a new one,
        // checked right after.
        AdManager.instance.rewardedInterstitialAd = null;
        d.step("dialog YES");
        assertEquals("Your ads has not been updated yet, please try again later!", message());
        assertNotNull(AdManager.instance.rewardedInterstitialAd);
        d.step("dialog OK");
        // OK on the warning lands on scene 80.
        assertEquals(80, a.currentState.id);
        play();
        AdManager.instance.rewardedInterstitialAd = null;
        d.step("dialog YES");
        d.step("dialog More");
        assertTrue(developerPageOpened());
    }

    @Test
    public void skippedVideoWarns() throws Exception {
        start(2);
        play();
        d.step("dialog YES");
        d.step("ad skip");
        // The message is compared exactly, including its leading space.
        assertEquals(" You need to finish watch video ads!", message());
    }

    @Test
    public void rewardedAdOverResultThenNextLoaded() throws Exception {
        start(0);
        RewardedVideoAd shown = AdManager.instance.rewardedAd;
        a.showResult(82);
        // showResult(82) moves to scene 84 and shows the ad that was already loaded; after it is
        // watched, the scene stays and a different ad object takes its place.
        assertEquals(84, a.currentState.id);
        assertSame(shown, RewardedVideoAd.current);
        d.step("ad watch");
        assertEquals(84, a.currentState.id);
        assertNotNull(AdManager.instance.rewardedAd);
        assertNotSame(shown, AdManager.instance.rewardedAd);
    }

    @Test
    public void backOnTitleAsksToExit() throws Exception {
        start(0);
        d.step("back");
        assertEquals("You sure you want to exit?", message());
        d.step("dialog Cancel");
        assertNull(message());
        assertEquals(80, a.currentState.id);
        // Cancel keeps the activity running on scene 80.
        assertFalse(a.isFinishing());
        d.step("back");
        d.step("dialog More");
        assertTrue(developerPageOpened());
    }

    @Test
    public void appOpenAdLoadsThroughStandIn() {
        client.LoadedAd[] loaded = new client.LoadedAd[1];
        new ads.appopen.AppOpenAdLoader(RuntimeEnvironment.getApplication(), "unit", new loading.LoadRequest(),
                new com.google.android.gms.internal.ads.ed0() {
                    @Override
                    public void onAdLoaded(client.LoadedAd ad) {
                        loaded[0] = ad;
                    }
                }).run();
        // The loader delivers its result through the main looper, so loaded[0] is set only after
        // this idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("unit", loaded[0].adUnitId);
        assertEquals(1, loaded[0].format);
    }
}
