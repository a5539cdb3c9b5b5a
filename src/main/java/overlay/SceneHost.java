/*
 * Callbacks the overlay scenes use: state changes, music by scene id, UI-thread posts and
 * resources.
 */
package overlay;

import android.content.res.Resources;

import fruit.Scene;

/**
 * What the overlay scenes need from the host.
 */
public interface SceneHost {
    void switchState(Scene scene);

    void updateMusicMode(int id);

    void runOnUiThread(Runnable action);

    Resources getResources();
}
