/*
 * Pool of PooledItem reached through the static instance, which must be assigned before acquire is
 * called. release hands the item to its own recycle and does not use instance.
 */
package pool;

import app.pool.Pool;

/**
 * A shared pool of items, warmed up at start.
 */
public final class ObjectPool extends Pool<PooledItem> {
    public static ObjectPool instance;

    public ObjectPool() {
        super(40);
    }

    @Override
    public PooledItem create() {
        return new PooledItem();
    }

    public static PooledItem acquire() {
        return instance.obtain();
    }

    public static void release(PooledItem item) {
        item.recycle();
    }
}
