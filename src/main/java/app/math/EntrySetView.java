/*
 * Presents a SingleEntryMap's contents as a one-element set of map entries, backed by an array of
 * alternating keys and values. Iteration and array copying go through an EntryList, created on
 * first use and kept in the inherited elementsView field. Membership checks ask the map directly.
 */
package app.math;

import app.codec.SingleEntryMap;

import java.util.Iterator;
import java.util.Map;

public final class EntrySetView extends AbstractSetView {
    public final transient SingleEntryMap map;
    public final transient Object[] entries;
    public final transient int size;

    public EntrySetView(SingleEntryMap map, Object[] entries) {
        this.map = map;
        this.entries = entries;
        // The size is fixed at 1 whatever the array length, so EntryList only ever reads slots 0
        // and 1.
        this.size = 1;
    }

    @Override
    public final int size() {
        return size;
    }

    @Override
    public final int copyIntoArray(Object[] array) {
        // This lazy creation is shared with iterator, so both methods reuse one EntryList per
        // view.
        ValueViewBase list = this.elementsView;
        if (list == null) {
            list = new EntryList(this);
            this.elementsView = list;
        }
        return list.copyIntoArray(array);
    }

    @Override
    public final boolean contains(Object key) {
        if (!(key instanceof Map.Entry)) return false;

        Map.Entry entry = (Map.Entry) key;
        Object entryKey = entry.getKey();
        Object entryValue = entry.getValue();

        // An entry with a null value is never a member. Otherwise it matches when the map's value
        // for its key equals that value.
        if (entryValue != null) {
            Object mapValue = this.map.get(entryKey);
            return entryValue.equals(mapValue);
        }

        return false;
    }

    @Override
    public final Iterator iterator() {
        ValueViewBase list = this.elementsView;
        if (list == null) {
            list = new EntryList(this);
            this.elementsView = list;
        }
        return list.listIterator(0);
    }

}
