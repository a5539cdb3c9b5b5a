/*
 * Loads every numbered effect file into one SoundPool at construction and plays effects by id.
 * Pause, resume and release go straight to the pool. play ignores an id outside the array or one
 * with no loaded sample.
 */
package fruit;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;

/**
 * Sound effects from the assets sound/effectN.wav, N the id: 0-6 the slice sounds of the fruit
 * groups, 7-10 the slashes, 11 a throw, 13 and 14 combos, 15 the warning, 16 round over, 18 level
 * up.
 */
public final class AndroidSoundEngine extends SoundEngine {
    public static AndroidSoundEngine instance;
    public final SoundPool pool;
    /** Pool sample per effect id; 0 where the id has no sound. */
    public final int[] samples = new int[19];

    public AndroidSoundEngine(Context context) {
        // The pool plays at most eight streams at once, on the music volume stream.
        this.pool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
        AssetManager assets = context.getAssets();
        for (int id = 0; id < this.samples.length; id++) {
            try {
                AssetFileDescriptor afd = assets.openFd("sound/effect" + id + ".wav");
                // A successful load returns a nonzero sample id, so 0 marks a missing file;
                // loading is asynchronous, so a play right after construction may be silent.
                this.samples[id] = this.pool.load(afd, 1);
                afd.close();
            } catch (IOException e) {
                // No file for this id: it stays silent.
            }
        }
    }

    @Override
    public void play(int id) {
        // The bomb's slice sound is -1.
        if (id >= 0 && id < this.samples.length && this.samples[id] != 0) {
            // Full volume on both channels, priority 1, no loop, normal rate.
            this.pool.play(this.samples[id], 1.0f, 1.0f, 1, 0, 1.0f);
        }
    }

    @Override
    public void pause() {
        this.pool.autoPause();
    }

    @Override
    public void resume() {
        this.pool.autoResume();
    }

    @Override
    public void release() {
        this.pool.release();
    }
}
