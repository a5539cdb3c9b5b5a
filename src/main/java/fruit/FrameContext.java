/*
 * Routes game requests to the host. showScreen pauses on token 8 and otherwise opens the result
 * screen for the active scene's id. finish maps a hit id to starting a mode, retrying, going to
 * the menu, or running an ad task on the UI thread; ids it does not list are ignored.
 */
package fruit;

import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;

import com.braririo.tfssfyja.FruitsActivity;

import java.io.IOException;
import java.io.InputStream;

import app.ads.AdManager;
import app.ads.UiTask;
import app.sprite.FrameState;
import app.sprite.GameTextures;
import style.Palette;

/**
 * The one game context. Stages ask it to finish and game screens to show another screen; it
 * routes both to the host.
 */
public final class FrameContext extends FrameState {
    public final FruitsActivity activity;
    public final GameHost game;

    public FrameContext(FruitsActivity activity, GameHost game, Palette palette, GameTextures textures) {
        super(textures);
        this.activity = activity;
        this.game = game;
        // The result screen's message 65 has no receiver in the game; it is dropped.
        this.handler = new Handler(Looper.getMainLooper());
    }

    public static InputStream openAsset(AssetManager am, String path) throws IOException {
        return am.open(path);
    }

    @Override
    public void showScreen(int token) {
        if (token == 8) {
            game.pauseGame();
            return;
        }
        // Asks the host for the active scene, starting from the activity's current one, and passes
        // that scene's id as the result mode.
        game.showResult(game.findActiveState(activity.currentState).id);
    }

    @Override
    public void finish(int id) {
        switch (id) {
            // Each of these ids is a mode and starts that mode.
            case 79:
            case 81:
            case 82:
            case 83:
                startLevel(id);
                break;
            case 66:
                // Retry the mode just played.
                startLevel(activity.resultStage.resultCode);
                break;
            case 18:
                game.switchState(activity.menuStage);
                break;
            case 67:
                // Id 67 posts an AdManager task with argument 1 to the UI thread.
                activity.runOnUiThread(new UiTask(AdManager.instance, 1));
                break;
            default:
                break;
        }
    }

    /**
     * Starts a mode through the play counter and its ad offer, or at once when the ads are not
     * set up.
     */
    private void startLevel(int mode) {
        if (AdManager.instance == null) {
            // With no AdManager, the host starts the mode directly through applyHighscore.
            game.applyHighscore(mode);
        } else {
            AdManager.startLevel(mode);
        }
    }
}
