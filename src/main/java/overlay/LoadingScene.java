/*
 * Overlay scene whose load uploads every texture still pending. Its draw makes next the host's
 * current state under stateLock, calls next's enter hook and switches the music to next's id. Both
 * methods cast host to FruitsActivity, so they work only with that host, and next must be set
 * before the first draw.
 */
package overlay;

import android.content.res.Resources;

import com.braririo.tfssfyja.FruitsActivity;

import javax.microedition.khronos.opengles.GL10;

import fruit.Scene;
import scene.GlRenderer;
import style.TextureBase;

/**
 * Scene 78: reloads the textures after a new GL surface, then hands over to next without
 * restarting it.
 */
public final class LoadingScene extends TransitionScene {

    public LoadingScene(SceneHost host) {
        super(host, 78);
    }

    /**
     * Runs on the GL thread: uploads every texture not yet loaded.
     */
    public void load(GL10 gl, Resources res) {
        TextureBase textures = ((FruitsActivity) this.host).renderer.textures;
        textures.loadAll(gl);
    }

    @Override
    public void draw(GlRenderer r) {
        FruitsActivity activity = (FruitsActivity) this.host;
        Scene target = this.next;
        synchronized (activity.stateLock) {
            activity.currentState = target;
        }
        target.enter();
        this.host.updateMusicMode(target.id);
    }
}
