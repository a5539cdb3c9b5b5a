/*
 * A plain iterator over untyped items, with removal in place.
 */
package iteration;

/** Iterates a CardList in order; remove deletes the item last returned by next. */
public interface CardIterator {
    boolean hasNext();

    Object next();

    void remove();
}
