/*
 * Holds one button's on/off state, starting on. Each click flips the state, swaps the image
 * through the activity and commits the value to the default shared preferences. The music button
 * also refreshes the sound engine and the music.
 */
package fruit;

import android.preference.PreferenceManager;
import android.view.View;

import com.braririo.tfssfyja.FruitsActivity;
import com.ywcpsc.xdkcfnjg.R;

/**
 * An on/off option button: the music button keeps the "sound" preference, the shake button
 * "Shake". Each click flips the value, stores it and swaps the image.
 */
public final class ToggleButton implements View.OnClickListener {
    /**
     * Starts true whatever the stored preference holds.
     */
    public boolean on = true;
    public final View button;
    public final int onImage;
    public final int offImage;
    public final FruitsActivity activity;

    public ToggleButton(View button, int onImage, int offImage, FruitsActivity activity) {
        this.button = button;
        this.onImage = onImage;
        this.offImage = offImage;
        this.activity = activity;
        button.setOnClickListener(this);
    }

    public static void bind(View button, int image) {
        FruitsActivity.instance.setButtonImage(button, image);
    }

    @Override
    public void onClick(View view) {
        this.on = !this.on;
        bind(this.button, this.on ? this.onImage : this.offImage);
        // The view id picks the key: the music button writes "sound", and every other button
        // writes "Shake".
        boolean music = this.button.getId() == R.id.music_bt;
        PreferenceManager.getDefaultSharedPreferences(this.activity).edit()
                .putBoolean(music ? "sound" : "Shake", this.on).commit();
        if (music) {
            // Off switches the game to the silent engine and stops the music; on starts both.
            this.activity.updateSound();
            this.activity.applyMusic();
        }
    }
}
