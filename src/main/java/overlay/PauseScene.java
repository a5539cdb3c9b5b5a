/*
 * While paused, draws the round held in next every frame. The first time it finds paused set, it
 * clears the flag and posts three steps to the UI thread: show the pause view, pause the sound
 * engine and stop continuous rendering.
 */
package overlay;

import android.opengl.GLSurfaceView;
import android.view.View;

import com.braririo.tfssfyja.FruitsActivity;

import fruit.Scene;
import scene.GlRenderer;

/**
 * Scene 77: the paused round, frozen under the layout's pause view. paused set by the host means
 * the view is still to be shown.
 */
public final class PauseScene extends TransitionScene {

    public PauseScene(SceneHost host) {
        super(host, 77);
    }

    @Override
    public void draw(GlRenderer r) {
        Scene round = this.next;
        if (round != null) {
            round.draw(r);
        }
        if (this.paused) {
            // Cleared before posting, so later frames post nothing until the host sets the flag
            // again.
            this.paused = false;
            final FruitsActivity activity = (FruitsActivity) this.host;
            // The view's buttons (onClick) undo these three steps.
            this.host.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.pauseView.setVisibility(View.VISIBLE);
                    FruitsActivity.soundEngine.pause();
                    activity.glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                }
            });
        }
    }
}
