/*
 * Presents a SingleEntryMap's keys as a one-element set. Iteration and array copying delegate to
 * the given ValueCollection, while membership asks the map.
 */
package app.math;

import app.codec.SingleEntryMap;

import java.util.Iterator;

public final class KeySetView extends AbstractSetView {
    public final transient SingleEntryMap map;
    public final transient ValueCollection keys;

    public KeySetView(SingleEntryMap map, ValueCollection keys) {
        this.map = map;
        this.keys = keys;
    }

    @Override
    public final int size() {
        return 1;
    }

    @Override
    public final int copyIntoArray(Object[] array) {
        return keys.copyIntoArray(array);
    }

    @Override
    public final boolean contains(Object key) {
        // A key that maps to null counts as absent.
        return map.get(key) != null;
    }

    @Override
    public final Iterator iterator() {
        return keys.listIterator(0);
    }

}
