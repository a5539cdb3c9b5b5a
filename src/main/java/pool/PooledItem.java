/*
 * Pool entry with no fields, so clearing its state does nothing.
 */
package pool;

import app.pool.PoolItem;

public final class PooledItem extends PoolItem {

    @Override
    public void clearState() {
    }
}
