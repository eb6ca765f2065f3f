/*
 * Provides a read-only Collection base in which every mutator throws
 * UnsupportedOperationException. Array export fills the caller's array through populateArray, or
 * returns a slice of a subclass's backing array when one is exposed. A subclass that returns a
 * non-null getBackingArray must also override getStartIndex and getEndIndex, because the defaults
 * throw.
 */
package app.encoders;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Collection;
import java.util.Spliterator;
import java.util.Spliterators;

/**
 * An immutable {@link java.util.Collection}; subclasses may expose a backing array range.
 */
public abstract class JsonArrayCollection extends AbstractCollection implements Serializable {

    public static final Object[] EMPTY_ARRAY = new Object[0];

    @Override
    public final Object[] toArray() {
        // When size is zero, the shared EMPTY_ARRAY itself is returned. Otherwise the resizing
        // branch builds a fresh Object[] sized to the collection.
        return toArray(EMPTY_ARRAY);
    }

    @Override
    public final Object[] toArray(Object[] dest) {
        dest.getClass(); // null check
        int size = size();
        final int destC = dest.length;
        if (destC < size) {
            Object[] backingArray = getBackingArray();
            if (backingArray != null) {
                // This path returns at once and skips populateArray. The copy runs from
                // getStartIndex inclusive to getEndIndex exclusive and takes dest's runtime type.
                return Arrays.copyOfRange(backingArray, getStartIndex(), getEndIndex(), dest.getClass());
            } else {
                // an empty copy keeps the runtime component type
                if (destC != 0) dest = Arrays.copyOf(dest, 0);
            }
            // For example, size 3 with a String[1] shrinks to String[0] and then grows to a fresh
            // String[3] of nulls before populateArray runs. The caller's element is not carried
            // over.
            Object[] ret = Arrays.copyOf(dest, size);
            dest = ret;
        } else if (destC > size) {
            // Only the slot just past the last element is cleared; any later slots keep their old
            // contents.
            dest[size] = null; // null-terminate the array
        }
        populateArray(dest);
        return dest;
    }

    public abstract int populateArray(Object[] data);

    public int getEndIndex() {
        throw new UnsupportedOperationException();
    }

    public int getStartIndex() {
        throw new UnsupportedOperationException();
    }

    public Object[] getBackingArray() {
        return null;
    }

    // Mutators throw: the collection is immutable.

    @Override
    public final boolean add(Object instance) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean remove(Object instance) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(Collection instances) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean removeAll(Collection instances) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean retainAll(Collection instances) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void clear() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Spliterator spliterator() {
        // The flags promise ordered, non-null, immutable elements, and the spliterator takes its
        // size from this collection.
        return Spliterators.spliterator(this, Spliterator.IMMUTABLE | Spliterator.NONNULL | Spliterator.ORDERED);
    }
}
