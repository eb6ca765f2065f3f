/*
 * Presents the entries of an EntrySetView as an indexed list. Each call to get builds a fresh
 * immutable key/value entry from two neighbouring slots of the view's shared entries array, and
 * the list's length comes from the view.
 */
package app.math;

import app.codec.IndexChecks;

import java.util.AbstractMap;
import java.util.Objects;

public final class EntryList extends ValueViewBase {
    public final EntrySetView source;

    public EntryList(EntrySetView source) {
        this.source = source;
    }

    @Override
    public final int size() {
        return this.source.size;
    }

    @Override
    public final Object get(int index) {
        EntrySetView view = this.source;
        IndexChecks.checkIndex(index, view.size);
        // Keys and values alternate, so index 0 reads slots 0 and 1. A null in either slot throws.
        int offset = index + index;
        Object[] entries = view.entries;
        Object key = entries[offset];
        Objects.requireNonNull(key);
        Object value = entries[offset + 1];
        Objects.requireNonNull(value);
        return new AbstractMap.SimpleImmutableEntry(key, value);
    }

}
