/*
 * Checks sound and music on a booted game: swipe sounds, music that follows the scene and pauses
 * with it, and the stored sound and shake toggles. stroke turns design coordinates into touch
 * events passed straight to the activity. assertMusic ties the activity's music mode to the
 * player's mode and playing state, and assertImage compares a button's background with an asset
 * bitmap. Toggles are checked on a second Device to show that the stored preference is read at
 * start-up.
 */
package com.braririo.tfssfyja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import fruit.AndroidSoundEngine;
import fruit.SoundEngine;
import play.Device;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static Device boot() throws Exception {
        Device d = new Device();
        d.start();
        d.step("consent accept");
        d.frames(40);
        return d;
    }

    /** A finger down at the first point, then moved to each further point (design units). */
    static void stroke(FruitsActivity a, float... xy) {
        // All events share one timestamp, so the sequence is timed only by its order.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            // Design units have their origin at the centre with y pointing up, so x is shifted by
            // halfWidth and y is flipped from halfHeight before scaling to pixels.
            MotionEvent e = MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    (xy[i] + a.halfWidth) * a.scaleX, (a.halfHeight - xy[i + 1]) * a.scaleY, 0);
            // Events go straight to onTouch on the GL view, bypassing view dispatch.
            a.onTouch(a.glView, e);
            // Recycling returns the obtained event to Android's pool once it has been handled.
            e.recycle();
        }
    }

    @Test
    public void swipePlaysTheSlashItsLengthAndTurnPickUnlessTheTrailIsDisabled() throws Exception {
        Device d = boot();
        FruitsActivity a = d.activity();
        List<Integer> played = d.recorder().played;
        played.clear();
        // 10 right (starts a stroke), 30 right, 70 right, 30 up, 70 left, 12 left (ends it), 78 left
        float[] path = {0, 0, 10, 0, 40, 0, 110, 0, 110, 30, 40, 30, 28, 30, -50, 30};
        stroke(a, path);
        // The path produces exactly sounds 7, 9, 10 and 8, in that order.
        assertEquals(Arrays.asList(7, 9, 10, 8), played);
        played.clear();
        // With the trail disabled the same path plays nothing.
        a.frameContext.trailSystem.disabled = true;
        stroke(a, path);
        assertEquals(Arrays.asList(), played);
    }

    /** The track of the current scene's music mode is playing, or (mode 4) the round's is paused. */
    static void assertMusic(FruitsActivity a, int mode) {
        assertEquals(mode, a.musicMode);
        // Paused mode 4 keeps the round's player mode 3 but stops playback.
        assertEquals(mode == 4 ? 3 : mode, a.playerMode);
        assertEquals(mode != 4, a.player.isPlaying());
    }

    @Test
    public void musicFollowsTheSceneAndPausesInThePauseOverlay() throws Exception {
        Device d = boot();
        FruitsActivity a = d.activity();
        assertMusic(a, 0);
        a.switchState(a.menuStage);
        assertMusic(a, 2);
        a.applyHighscore(82);
        assertMusic(a, 3);
        d.step("back");
        d.frames(1);
        assertMusic(a, 4);
        d.step("click pauseview_resume");
        assertMusic(a, 3);
        a.frameContext.showScreen(131);
        assertMusic(a, 1);
        ShadowMediaPlayer.setMediaInfoProvider(source -> null); // the title's track won't play
        d.step("back");
        assertSame(a.defaultState, a.currentState);
        // With no playable title track, leaving for the title leaves no player.
        assertNull(a.player);
    }

    @Test
    public void musicToggleSilencesEffectsAndMusicAndIsRemembered() throws Exception {
        Device d = boot();
        FruitsActivity a = d.activity();
        // Turning sound off stores false under sound and swaps both the static engine and the
        // frame context's engine for the silent one, with no music player.
        d.step("click music_bt");
        assertFalse(prefs().getBoolean("sound", true));
        assertSame(SoundEngine.silent(), FruitsActivity.soundEngine);
        assertSame(SoundEngine.silent(), a.frameContext.sounds);
        assertNull(a.player);
        a.switchState(a.menuStage);
        assertNull(a.player);

        Device again = new Device();
        again.start();
        FruitsActivity b = again.activity();
        // The recorder's engine field is private, so reflection reads it to show the new Device
        // started silent.
        Field engine = Device.Recorder.class.getDeclaredField("engine");
        engine.setAccessible(true);
        assertSame(SoundEngine.silent(), engine.get(again.recorder()));
        assertNull(b.player);
        // Turning sound back on stores true, installs an AndroidSoundEngine and starts the title
        // music.
        again.step("click music_bt");
        assertTrue(prefs().getBoolean("sound", false));
        assertTrue(b.frameContext.sounds instanceof AndroidSoundEngine);
        assertMusic(b, 0);
    }

    static void assertImage(View button, String asset) throws Exception {
        try (InputStream in = button.getContext().getAssets().open(asset)) {
            // sameAs compares the background bitmap with the decoded asset pixel by pixel; the
            // asset name is the failure message.
            assertTrue(asset, ((BitmapDrawable) button.getBackground()).getBitmap().sameAs(BitmapFactory.decodeStream(in)));
        }
    }

    @Test
    public void shakeToggleIsRememberedAndItsImageFollowsIt() throws Exception {
        Device d = boot();
        FruitsActivity a = d.activity();
        assertImage(a.shakeButton, "gfx320/shake_open.png");
        d.step("click shake_bt");
        // Clicking shake_bt stores false under Shake and switches the image to shake_close.
        assertFalse(prefs().getBoolean("Shake", true));
        assertImage(a.shakeButton, "gfx320/shake_close.png");

        Device again = new Device();
        again.start();
        View button = again.activity().shakeButton;
        // A new Device shows the stored off state at start-up, and clicking again restores true
        // and shake_open.
        assertImage(button, "gfx320/shake_close.png");
        again.step("click shake_bt");
        assertTrue(prefs().getBoolean("Shake", false));
        assertImage(button, "gfx320/shake_open.png");
    }
}
