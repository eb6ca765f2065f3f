/*
 * Lists a single element read from an array of alternating keys and values, starting at a fixed
 * offset. Its size is always 1.
 */
package app.math;

import app.codec.IndexChecks;

import java.util.Objects;

public final class ValueCollection extends ValueViewBase {
    public final transient Object[] entries;
    public final transient int offset;
    public final transient int size;

    public ValueCollection(int offset, Object[] entries) {
        this.entries = entries;
        this.offset = offset;
        this.size = 1;
    }

    @Override
    public final int size() {
        return size;
    }

    @Override
    public final Object get(int index) {
        IndexChecks.checkIndex(index, size);
        // The index is doubled past offset to skip interleaved slots, so offset 1 with index 0
        // reads slot 1. A null there throws.
        int offsetIndex = (offset + index) + index;
        Object value = entries[offsetIndex];
        Objects.requireNonNull(value);
        return value;
    }

}
