/*
 * An abstract Clock subclass that declares nothing of its own.
 */
package clock;

import timing.Clock;

public abstract class FrameClock extends Clock {
}
