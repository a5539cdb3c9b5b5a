/*
 * An immutable pair of an int kind and an Object argument, fixed at construction.
 */
package common;

/** The default handler of a Scheduler; it keeps its arguments. */
public final class StatusHandler {
    public final int kind;
    public final Object arg;

    public StatusHandler(int kind, Object arg) {
        this.kind = kind;
        this.arg = arg;
    }
}
