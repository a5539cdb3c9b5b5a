/*
 * Declares membership and index lookup over builder objects.
 */
package font.core;

public interface FontLookup {
    boolean contains(Object builder);

    int indexOf(Object builder);
}
