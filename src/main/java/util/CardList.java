/*
 * Wraps an ArrayList whose subclass keeps the public count equal to its size, and adds a
 * fixed-depth matrix stack: push copies top into the next preallocated saved matrix, pop copies it
 * back, and rotate multiplies top in place using a pooled matrix. The list and the stack share one
 * object but not state, except that the stack constructor also sizes the list. Nothing here
 * synchronizes; fill takes a lock the caller supplies.
 */
package util;

import java.util.ArrayList;

import collections.ItemIterator;
import math.Matrix;
import math.Vector3;
import pool.MathPool;

/**
 * An ordered list (callers lock on it), which also serves as a small matrix stack: a list made
 * with {@code CardList(depth)} keeps the current matrix in {@link #top} and {@code depth} saved
 * levels for push and pop.
 */
public class CardList {
    /** The elements. It keeps {@link #count} equal to its size, also when callers add to it. */
    public final ArrayList items;

    /**
     * Only the add, add(int, Object), remove(int) and clear overrides in Items update this; other
     * ArrayList mutators leave it unchanged.
     */
    public int count;

    public final int capacity;

    /** The current matrix of the stack; callers may replace it. */
    public Matrix top;

    /**
     * Preallocated, so push and pop copy values and never allocate; it is null for a plain list,
     * which is how pop tells the two kinds apart.
     */
    private final Matrix[] saved;

    /**
     * Number of saved levels in use; push needs it below capacity and pop needs it above zero, or
     * the array access throws.
     */
    private int depth;

    /** A matrix stack with the given number of saved levels, top set to the identity. */
    public CardList(int depth) {
        this.items = new Items(this, depth);
        this.capacity = depth;
        this.top = new Matrix();
        this.saved = new Matrix[depth];
        for (int i = 0; i < depth; i++) {
            saved[i] = new Matrix();
        }
    }

    /** A list; the backing ArrayList grows by itself, so growBy is not needed. */
    public CardList(int capacity, int growBy) {
        this.items = new Items(this, capacity);
        this.capacity = capacity;
        // top is left null here, so the matrix methods apply only to lists built as stacks.
        this.saved = null;
    }

    public void add(Object item) {
        items.add(item);
    }

    public Object get(int index) {
        return items.get(index);
    }

    public int size() {
        return items.size();
    }

    public Object removeAt(int index) {
        return items.remove(index);
    }

    /** Removes and returns the first item. */
    public Object poll() {
        // Shifts every remaining element down one place, so the cost grows with the size; it
        // throws on an empty list.
        return items.remove(0);
    }

    /**
     * For a matrix stack, restores top from the last saved level and returns top; for a list,
     * removes and returns the last item.
     */
    public Object pop() {
        if (saved != null) {
            // Pre-decrement: after two pushes depth is 2, so pop restores saved[1], the most
            // recent level.
            top.set(saved[--depth]);
            return top;
        }
        // On an empty list, index -1 makes remove throw.
        return items.remove(items.size() - 1);
    }

    public void clear() {
        items.clear();
    }

    public ItemIterator iterator() {
        return new ItemIterator(this);
    }

    public ItemIterator iterate() {
        return iterator();
    }

    /** Copies the items into out from index 0; slots past size() are left as they are. */
    public void toArray(Object[] out) {
        // out must hold at least size() slots.
        for (int i = 0, n = items.size(); i < n; i++) {
            out[i] = items.get(i);
        }
    }

    public void copyTo(Object[] out) {
        toArray(out);
    }

    /** Under lock, copies the list into out, clears the slots past it and returns the count. */
    public static int fill(CardList list, Object[] out, Object lock) {
        synchronized (lock) {
            // Reading the size and copying under one lock keeps n equal to what was copied;
            // nulling the tail drops stale references from a reused array, so 3 items copied into
            // an array of 8 leave slots 3 to 7 null.
            final int n = list.size();
            list.toArray(out);
            for (int i = n; i < out.length; i++) {
                out[i] = null;
            }
            return n;
        }
    }

    public void loadIdentity() {
        top.setIdentity();
    }

    /** Back to no saved levels and an identity top. */
    public void reset() {
        // Saved matrices keep their old values, but the next push overwrites them, so only depth
        // matters.
        depth = 0;
        top.setIdentity();
    }

    /** Saves a copy of top. */
    public void push() {
        // Copies values into the preallocated slot, so later changes to top leave the saved level
        // untouched.
        saved[depth++].set(top);
    }

    /** top = top · R(axis, degrees), as glRotatef. */
    public void rotate(float degrees, Vector3 axis) {
        // The pooled matrix goes back to the pool right after the product, so nothing may keep a
        // reference to r.
        final Matrix r = MathPool.shared.obtainMatrix().setRotation(Math.toRadians(degrees), axis);
        top.setProduct(top, r);
        MathPool.shared.freeMatrix(r);
    }

    /** A new rotation matrix from {@link MathPool#shared}, the angle in radians. */
    public static Matrix rotation(double radians, Vector3 axis) {
        // Unlike rotate, this hands the pooled matrix to the caller, who holds it from here on.
        return MathPool.shared.obtainMatrix().setRotation(radians, axis);
    }

    /** Backing list that keeps its owner's count. */
    private static final class Items extends ArrayList<Object> {
        private final CardList owner;

        Items(CardList owner, int capacity) {
            super(capacity);
            this.owner = owner;
        }

        @Override
        public boolean add(Object item) {
            super.add(item);
            // Recounting from size() after the change keeps count correct whatever the change was.
            owner.count = size();
            return true;
        }

        @Override
        public void add(int index, Object item) {
            super.add(index, item);
            owner.count = size();
        }

        @Override
        public Object remove(int index) {
            final Object item = super.remove(index);
            owner.count = size();
            return item;
        }

        @Override
        public void clear() {
            super.clear();
            owner.count = 0;
        }
    }
}
