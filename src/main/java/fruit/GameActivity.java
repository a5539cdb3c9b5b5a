/*
 * Keeps one MediaPlayer for background music. setMusicMode records the wanted mode from any thread
 * and posts applyMusic, which pauses, stops, resumes or replaces the player on the UI thread.
 * musicMode is volatile because both threads read it, while player and playerMode change only on
 * the UI thread. onPause resets musicMode so the next request is never dropped as a repeat.
 */
package fruit;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;

/**
 * The activity base: frame pacing values and the background music, one looping track per music
 * mode (0 title, 1 result, 2 menu, 3 round) from the assets sound/musicN.wav.
 */
public class GameActivity extends Activity {
    public long lastFrameTime = 0L;
    /** Target frame time in ms. */
    public long frameInterval = 16L;
    /** The mode asked for last; -1 until one is applied. */
    public volatile int musicMode = -1;
    /** The track playing or paused and its mode; used on the UI thread only. */
    public MediaPlayer player = null;
    public int playerMode = -1;

    /**
     * Called from the GL thread too, so the player work is posted to the UI thread. Mode 4 pauses
     * the track, mode 5 keeps it as it is.
     */
    public void setMusicMode(int mode) {
        // A request equal to the recorded mode returns early, so only changes reach the UI thread.
        if (mode == 5 || mode == this.musicMode) {
            return;
        }
        this.musicMode = mode;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                applyMusic();
            }
        });
    }

    /**
     * Plays the track of the current mode, or nothing while the "sound" preference is off.
     */
    public final void applyMusic() {
        int mode = this.musicMode;
        // Pausing keeps player and playerMode, so a later request for the same mode resumes the
        // track from where it stopped.
        if (mode == 4) {
            if (this.player != null) {
                this.player.pause();
            }
            return;
        }
        if (mode < 0 || !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("sound", true)) {
            stopMusic();
            return;
        }
        // The same track is already loaded: start resumes it if paused and leaves it alone if
        // playing.
        if (this.player != null && this.playerMode == mode) {
            this.player.start();
            return;
        }
        // Any other track is released before the new one is created.
        stopMusic();
        MediaPlayer p = new MediaPlayer();
        try {
            AssetFileDescriptor afd = getAssets().openFd("sound/music" + mode + ".wav");
            p.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            p.setLooping(true);
            p.prepare();
            p.start();
            // The fields are set only after start succeeds, so a failure leaves no player behind.
            this.player = p;
            this.playerMode = mode;
        } catch (Exception e) {
            // A missing or unplayable track means no music.
            p.release();
        }
    }

    public final void stopMusic() {
        if (this.player != null) {
            this.player.release();
            this.player = null;
            this.playerMode = -1;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.player != null) {
            this.player.pause();
        }
        // The mode is applied again when the activity comes back.
        this.musicMode = -1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopMusic();
    }
}
