/*
 * Presents a multimap's key-to-list map as an ordinary Map whose values are live wrappers around
 * each key's list. Reads go to backingMap, while removals and clear also keep the shared
 * MultimapState total in step, so the view and the multimap must share the same state. The
 * entry-set and values views are built lazily and cached on this object, but the key set is cached
 * on the state.
 */
package app.codec;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.RandomAccess;
import java.util.Set;

public final class MultimapAsMapView extends AbstractMap<Object, Object> {

    /**
     * Both caches are transient and stay null until entrySet or values first fills them.
     */
    public transient EntrySetView entryCache;

    public transient MapCollectionView valuesCache;

    public final MultimapState multimap;

    public final transient KeyToListMap backingMap;

    public MultimapAsMapView(MultimapState multimap, KeyToListMap map) {
        super();

        this.multimap = multimap;
        this.backingMap = map;
    }

    public final void clear() {
        MultimapState state = multimap;
        KeyToListMap map = state.map;

        // When this view wraps the state's own map, each list is emptied, then the map is cleared
        // and the total is reset to 0. Otherwise entries are removed one at a time through an
        // iterator over this view.
        if (backingMap == map) {
            Collection<Collection> collections = (Collection<Collection>) map.values();
            for (Collection collection : collections) {
                collection.clear();
            }
            map.clear();
            state.totalValues = 0;
        } else {
            WrappedIterator entryIterator = new WrappedIterator(this);
            while (entryIterator.hasNext()) {
                entryIterator.next();
                entryIterator.remove();
            }
        }
    }

    public final boolean containsKey(Object key) {
        KeyToListMap map = backingMap;
        // A lookup that throws ClassCastException or NullPointerException counts as absent, so the
        // method returns false instead of propagating the exception.
        try {
            return map.containsKey(key);
        } catch (ClassCastException | NullPointerException e) {
            return false;
        }
    }

    public final Set entrySet() {
        EntrySetView entrySet = entryCache;
        if (entrySet == null) {
            entrySet = new EntrySetView(this);
            entryCache = entrySet;
        }
        return entrySet;
    }

    public final boolean equals(Object obj) {
        // Equality, hash and text form come from backingMap alone; the multimap reference plays no
        // part in them.
        return this == obj || backingMap.equals(obj);
    }

    public final Object get(Object key) {
        Object result = null;
        KeyToListMap map = backingMap;
        try {
            result = map.get(key);
        } catch (ClassCastException | NullPointerException e) {
            // lookup failures are treated as a missing key
        }

        List valueList = (List) result;
        if (valueList == null) {
            return null;
        }

        MultimapState state = multimap;
        // The list is wrapped together with its key and the shared state rather than returned
        // directly, and the wrapper keeps the RandomAccess marker of the underlying list.
        return valueList instanceof RandomAccess ?
                new RandomAccessList(state, key, valueList, null) :
                new KeyedValueList(state, key, valueList, null);
    }

    public final int hashCode() {
        return backingMap.hashCode();
    }

    public final Set keySet() {
        MultimapState state = multimap;
        KeySetView keySet = state.keySetCache;
        if (keySet == null) {
            // The key set is built over state.map, not backingMap, and stored on the state, so
            // every view of the same state shares one key set.
            keySet = new KeySetView(state, state.map);
            state.keySetCache = keySet;
        }
        return keySet;
    }

    public final Object remove(Object key) {
        KeyToListMap map = backingMap;
        Collection collection = (Collection) map.remove(key);

        if (collection == null) {
            return null;
        }

        MultimapState state = multimap;

        // Returns a copy of the removed values, empties the original list and subtracts its size
        // from the total; removing a key that holds 3 of 10 values leaves totalValues at 7.
        ArrayList list = new ArrayList(3);
        list.addAll(collection);
        int totalValues = state.totalValues;
        int size = collection.size();
        state.totalValues = totalValues - size;
        collection.clear();

        return list;
    }

    public final int size() {
        return backingMap.size();
    }

    public final String toString() {
        return backingMap.toString();
    }

    public final Collection values() {
        MapCollectionView values = valuesCache;
        if (values == null) {
            values = new MapCollectionView(this, 1, false);
            valuesCache = values;
        }
        return values;
    }
}
