/*
 * A scene that also holds the current score and the best score, both starting at 0.
 */
package fruit;

import app.sprite.FrameState;

public abstract class ScoredScene extends Scene {
    public int score = 0;
    /** The best score shown in the round. */
    public int highScore = 0;

    public ScoredScene(FrameState context, int id) {
        super(context, id);
    }
}
