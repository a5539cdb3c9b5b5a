/*
 * Base for objects lent out by a Pool. recycle can only succeed once pool is set and recycled is
 * false, because recycled starts as true and a null pool throws at once.
 */
package app.pool;

public abstract class PoolItem {
   public boolean recycled = true;
   public Pool pool;

   public abstract void clearState();

   public final void recycle() {
      Pool owner = this.pool;
      if (owner == null) {
         throw new IllegalStateException("Item already recycled!");
      }

      synchronized(owner) {
         // The pool is read again under its lock so that a change made between the first read and
         // taking the lock is caught.
         Pool current = this.pool;
         if (current == null) {
            throw new IllegalArgumentException("PoolItem not assigned to a pool!");
         }

         if (owner != current) {
            throw new IllegalArgumentException("PoolItem from another pool!");
         }

         if (this.recycled) {
            throw new IllegalArgumentException("PoolItem already recycled!");
         }

         owner.release(this);
      }
   }
}
