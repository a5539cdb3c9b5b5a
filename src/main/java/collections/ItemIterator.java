/*
 * Steps through a CardList by index; remove deletes the item last returned by next and steps back,
 * so after next returns index 2 and remove deletes it, the following next reads index 2 again.
 */
package collections;

import iteration.CardIterator;
import util.CardList;

/** Walks the live list, not a copy; callers hold the list's lock. */
public class ItemIterator implements CardIterator {
    private final CardList list;
    private int next;
    private int last = -1;

    public ItemIterator(CardList list) {
        this.list = list;
    }

    @Override
    public boolean hasNext() {
        return next < list.size();
    }

    @Override
    public Object next() {
        last = next;
        return list.get(next++);
    }

    @Override
    public void remove() {
        list.removeAt(last);
        next = last;
        last = -1;
    }
}
