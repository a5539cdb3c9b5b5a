package pool;

import app.pool.Pool;
import app.pool.PoolItem;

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
        synchronized (instance) {
            return (PooledItem) instance.obtain();
        }
    }

    public static void release(PooledItem item) {
        synchronized (instance) {
            instance.release((PoolItem) item);
        }
    }
}
