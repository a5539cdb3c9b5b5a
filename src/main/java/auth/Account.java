/*
 * An immutable name and type pair with no checks on either value.
 */
package auth;

/** An account given to ApiClient.requestAccess. */
public final class Account {
    public final String name;
    public final String type;

    public Account(String name, String type) {
        this.name = name;
        this.type = type;
    }
}
