/*
 * Implements Defaults with no members; only code in this package can construct it.
 */
package app.status;

/** The shared "no options" value, Defaults.INSTANCE. */
public final class DefaultValues implements Defaults {
   DefaultValues() {
   }
}
