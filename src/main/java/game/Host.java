/*
 * An abstract Lock holding the game textures, an optional Handler, and a finish callback for
 * completed stages.
 */
package game;

import android.os.Handler;

import app.sprite.GameTextures;
import core.Lock;

public abstract class Host extends Lock {
    public final GameTextures resources;
    public Handler handler = null;

    protected Host(GameTextures resources) {
        this.resources = resources;
    }

    /**
     * A stage is done; id is the entity that was hit (a mode, or a title or result button).
     */
    public abstract void finish(int id);
}
