/*
 * An abstract Pool of Objects that only forwards capacity; its create() must still return
 * PoolItems, because obtain casts every item to one.
 */
package app.pool;

public abstract class ItemFactory extends Pool<Object> {

    public ItemFactory(int capacity) {
        super(capacity);
    }
}
