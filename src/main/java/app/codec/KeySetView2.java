/*
 * Live key-set view over a MultiMap's backing map: queries go straight to the map or its key set,
 * and remove keeps the owner's totalSize in step by subtracting the size of the value collection
 * it drops.
 */
package app.codec;

import java.util.Collection;
import java.util.Iterator;

public final class KeySetView2 extends SwitchingAbstractSet {
    public final MultiMap owner;
    public final BackingMap map;

    public KeySetView2(MultiMap multiMap, BackingMap backingMap) {
        super(0);
        this.owner = multiMap;
        // getClass() fails fast with NullPointerException when no backing map is given.
        backingMap.getClass();
        this.map = backingMap;
    }

    @Override
    public final void clear() {
        // Removes through the iterator one entry at a time rather than clearing the map directly.
        Iterator it = iterator();
        while (it.hasNext()) {
            it.next();
            it.remove();
        }
    }

    @Override
    public final boolean contains(Object obj) {
        return this.map.containsKey(obj);
    }

    @Override
    public final boolean containsAll(Collection collection) {
        return this.map.keySet().containsAll(collection);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return this.map.keySet().equals(obj);
    }

    @Override
    public final int hashCode() {
        return this.map.keySet().hashCode();
    }

    @Override
    public final boolean isEmpty() {
        return this.map.isEmpty();
    }

    @Override
    public final Iterator iterator() {
        return new WrappedIterator(this, this.map.entrySet().iterator());
    }

    @Override
    public final boolean remove(Object obj) {
        // The removed key's collection is emptied and its size subtracted from totalSize; the
        // result is true only if that collection held elements, so a key mapped to an empty
        // collection is still removed but reports false.
        Collection collection = (Collection) this.map.remove(obj);
        if (collection != null) {
            int size = collection.size();
            collection.clear();
            MultiMap multiMap = this.owner;
            multiMap.totalSize -= size;
            if (size > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int size() {
        return this.map.size();
    }
}
