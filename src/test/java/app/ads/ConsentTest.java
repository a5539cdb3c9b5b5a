/*
 * Tests the consent flow as stored in shared preferences: consent_status reads 2 while the form is
 * required and 3 once it is answered, and refused consent is counted in ConsentFalse each time an
 * ad would have shown.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.braririo.tfssfyja.FruitsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import play.Device;
import rewarded.RewardedVideoAd;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    Device d;
    FruitsActivity a;
    SharedPreferences prefs;

    /** Launches the game: consent is required and its form shows. */
    void launch() {
        RewardedVideoAd.current = null;
        RewardedVideoAd.noFill = false;
        d = new Device();
        d.start();
        a = d.activity();
        prefs = PreferenceManager.getDefaultSharedPreferences(a);
        assertEquals(2, prefs.getInt("consent_status", 0));
        assertTrue(formShown());
    }

    /** A consent form (a dialog other than the game's alerts) is on screen. */
    static boolean formShown() {
        // The game's own prompts are AlertDialogs, so any other dialog that is showing counts as
        // the form.
        return ShadowDialog.getShownDialogs().stream().anyMatch(f -> f.isShowing() && !(f instanceof AlertDialog));
    }

    @Test
    public void formAtStartAcceptStoresAndPlayGoesOn() throws Exception {
        launch();
        // Leaving and coming back while the form waits does not stack a second form.
        d.step("pause");
        d.step("resume");
        d.step("consent accept");
        // If resume had stacked a second form, one would still be showing after accept closed the
        // first.
        assertFalse(formShown());
        assertEquals(3, prefs.getInt("consent_status", 0));
        // Accepting stores purpose consents whose first flag is 1.
        assertTrue(prefs.getString("IABTCF_PurposeConsents", "").startsWith("1"));
        a.switchState(a.menuStage);
        AdManager.startLevel(82);
        assertEquals(82, a.currentState.id);
    }

    @Test
    public void refusalsCountedTenthResetsConsent() throws Exception {
        launch();
        d.step("consent refuse");
        assertEquals(3, prefs.getInt("consent_status", 0));
        a.showResult(82);
        assertNull(RewardedVideoAd.current);
        // The refused ad is not shown and the refusal count rises by one.
        assertEquals(1, prefs.getInt("ConsentFalse", 0));
        // The ad offered for more plays is refused the same way.
        prefs.edit().putInt("CoulayGame", 2).commit();
        a.switchState(a.menuStage);
        AdManager.startLevel(82);
        d.step("dialog YES");
        assertNull(RewardedVideoAd.current);
        assertEquals(2, prefs.getInt("ConsentFalse", 0));
        // Set to 9 so that the next refusal is the tenth.
        prefs.edit().putInt("ConsentFalse", 9).commit();
        a.showResult(82);
        assertNull(RewardedVideoAd.current);
        // The tenth refusal resets the count to 0, sets AdsBlock to 1 and removes the stored
        // consent keys.
        assertEquals(0, prefs.getInt("ConsentFalse", -1));
        assertEquals(1, prefs.getInt("AdsBlock", 0));
        assertFalse(prefs.contains("consent_status"));
        assertFalse(prefs.contains("IABTCF_PurposeConsents"));
        // Consent is asked again at the next start.
        d.step("pause");
        d.step("resume");
        assertTrue(formShown());
    }
}
