/*
 * An immutable name and version pair; name "a" with version 2 prints as "a (2)".
 */
package feature;

/** A named, versioned feature; its string form is "name (version)". */
public final class Feature {
    public final String name;
    public final long version;

    public Feature(String name, long version) {
        this.name = name;
        this.version = version;
    }

    @Override
    public String toString() {
        return name + " (" + version + ")";
    }
}
