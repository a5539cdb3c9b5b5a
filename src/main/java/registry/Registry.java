/*
 * Holds a single public static Registry instance field and nothing else.
 */
package registry;

public final class Registry {
    public static Registry instance;
}
