/*
 * A Timer bound to the given FrameState owner, adding nothing of its own.
 */
package sound;

import app.sprite.FrameState;
import timing.Timer;

/** A round timer; see timing.Timer. */
public class SoundTrack extends Timer {

    public SoundTrack(FrameState owner) {
        super(owner);
    }
}
