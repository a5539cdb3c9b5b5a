/*
 * Keeps released items on a list used as a stack and returns them before calling create(); obtain
 * and release both lock the pool, and obtain stamps each item with its pool and a cleared recycled
 * flag.
 */
package app.pool;

import java.util.ArrayList;

/**
 * Hands out items made by create() and keeps released ones for reuse, up to capacity spares.
 * Items must be PoolItems.
 */
public abstract class Pool<T> {
    public final int capacity;
    private final ArrayList<PoolItem> spares;

    public Pool(int capacity) {
        this.capacity = capacity;
        this.spares = new ArrayList<PoolItem>(capacity);
    }

    public abstract T create();

    @SuppressWarnings("unchecked")
    public synchronized T obtain() {
        int n = this.spares.size();
        // Reuses the most recently released spare; only reused items get clearState, since a fresh
        // create() has nothing to clear.
        T item = n > 0 ? (T) this.spares.remove(n - 1) : create();
        PoolItem pooled = (PoolItem) item;
        if (n > 0) {
            pooled.clearState();
        }
        pooled.pool = this;
        pooled.recycled = false;
        return item;
    }

    /**
     * Called by PoolItem.recycle under this pool's monitor. The item keeps its state until it is
     * handed out again, so a holder that still looks at it sees it as it was left (a fruit stays
     * disabled).
     */
    public synchronized void release(PoolItem item) {
        item.recycled = true;
        // With capacity spares already held, the item is marked recycled but not kept.
        if (this.spares.size() < this.capacity) {
            this.spares.add(item);
        }
    }
}
