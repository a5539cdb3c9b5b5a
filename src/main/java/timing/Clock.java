/*
 * Holds the frame clock's state as public fields that other code reads and writes directly, while
 * now() gives wall-clock milliseconds, kept apart from the nanosecond game time.
 */
package timing;

/**
 * Top of the game context: the frame clock. onDrawFrame advances it under the context's monitor;
 * scenes pause and resume it.
 */
public abstract class Clock {
    public boolean paused = false;
    /** nanoTime of the last clock update. */
    public long lastTime = 0L;
    /** Frame time in 50 ms units: a 16.7 ms frame gives about 0.33. */
    public float delta = 0.0f;
    /** Game time in ns: the sum of frame intervals while a non-opaque scene runs. */
    public long time = 0L;

    /**
     * Wall-clock time in ms.
     */
    public static long now() {
        return System.currentTimeMillis();
    }
}
