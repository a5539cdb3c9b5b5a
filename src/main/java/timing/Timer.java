/*
 * Measures game time elapsed since construction by subtracting the owner's time at construction
 * from its current time, so the reading freezes whenever that time stops advancing; elapsed()
 * returns the same value as elapsedMillis().
 */
package timing;

import app.sprite.FrameState;

/**
 * A stopwatch over the context's game time, so it stands still while the game is paused.
 */
public class Timer {
    public final FrameState owner;
    public long startTime;
    /** Round length in ms, for the screens that have one. */
    public long limit = 0L;

    public Timer(FrameState owner) {
        this.owner = owner;
        this.startTime = owner.time;
    }

    public long elapsedMillis() {
        // Integer division truncates: 33,400,000 ns of game time gives 33 ms.
        return (owner.time - startTime) / 1000000L;
    }

    public long elapsed() {
        return elapsedMillis();
    }
}
