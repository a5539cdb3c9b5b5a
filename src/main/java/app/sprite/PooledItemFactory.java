/*
 * Supplies new PooledItem instances to the pool, passing 8 to the base factory.
 */
package app.sprite;

import app.pool.ItemFactory;

public final class PooledItemFactory extends ItemFactory {

    public PooledItemFactory() {
        super(8);
    }

    @Override
    public final Object create() {
        return new PooledItem();
    }
}
