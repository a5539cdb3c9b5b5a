/*
 * An abstract frame clock that can also ask its host for screens.
 */
package core;

import clock.FrameClock;

public abstract class Lock extends FrameClock {
    /**
     * Asks the host for another screen: 8 is the pause button, any other token ends the round.
     */
    public abstract void showScreen(int token);
}
