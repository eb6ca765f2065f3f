/*
 * Wraps a plain iterator over multimap storage so that removals keep the shared totalSize count in
 * step, in three modes chosen by kind. Kind 0 walks map entries and returns each key paired with a
 * list view of its values; kind 1 walks map entries but returns only keys; kind 2 walks one key's
 * value collection and checks that it was not replaced. The current field holds what remove needs:
 * the last value collection, the last entry, or the collection seen at construction. In modes 0
 * and 1, remove must follow a call to next.
 */
package app.codec;

import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.RandomAccess;

public class WrappedIterator implements Iterator {
    /**
     * Kind 0 stores the last values collection and kind 1 the last entry, both reset to null by
     * remove; kind 2 keeps the collection seen when the iterator was built.
     */
    public Object current;
    public final Iterator delegate;
    public final Object owner;
    public final int kind;

    /** Throws if the backing collection was replaced since this iterator was made. */
    public void validateIterator() {
        // refresh runs before the check so the owner's values are current; the check compares
        // identity, not contents.
        AbstractPersistentList abstractPersistentList = (AbstractPersistentList) owner;
        abstractPersistentList.refresh();
        if (abstractPersistentList.values != (Collection) current) {
            throw new ConcurrentModificationException();
        }
    }

    @Override
    public final boolean hasNext() {
        // Only kind 2 checks for a replaced collection; kinds 0 and 1 go straight to the delegate.
        switch (kind) {
            case 0:
                break;
            case 1:
                break;
            default:
                validateIterator();
                break;
        }
        return delegate.hasNext();
    }

    @Override
    public final Object next() {
        switch (kind) {
            case 0: {
                Map.Entry entry = (Map.Entry) delegate.next();
                current = (Collection) entry.getValue();
                Object key = entry.getKey();
                MultimapStorage multimapStorage = ((EntriesView) owner).multimap;
                List value = (List) (Collection) entry.getValue();
                // A value list that implements RandomAccess gets a RandomAccessList, and any other
                // list the base class, both built over the same storage and key.
                AbstractPersistentList list = value instanceof RandomAccess
                        ? new RandomAccessList(multimapStorage, key, value, null)
                        : new AbstractPersistentList(multimapStorage, key, value, null);
                return new ServiceBundle(key, list);
            }
            case 1: {
                Map.Entry entry = (Map.Entry) delegate.next();
                current = entry;
                return entry.getKey();
            }
            default:
                validateIterator();
                return delegate.next();
        }
    }

    @Override
    public final void remove() {
        switch (kind) {
            case 0: {
                if ((Collection) current == null) {
                    throw new IllegalStateException("no calls to next() since the last call to remove()");
                }
                // The map entry is removed first, then its size is subtracted from the shared
                // total and the collection is cleared: a key holding 3 values with a total of 10
                // leaves 7.
                delegate.remove();
                MultimapStorage multimapStorage = ((EntriesView) owner).multimap;
                int size = ((Collection) current).size();
                multimapStorage.totalSize -= size;
                ((Collection) current).clear();
                // Resetting current makes a second remove without next throw
                // IllegalStateException.
                current = null;
                return;
            }
            case 1: {
                Map.Entry entry2 = (Map.Entry) current;
                if (entry2 == null) {
                    throw new IllegalStateException("no calls to next() since the last call to remove()");
                }
                // The values are read from the entry before the delegate removes it from the map.
                Collection value = (Collection) entry2.getValue();
                delegate.remove();
                MultimapStorage multimapStorage = ((KeySetView2) owner).multimap;
                int size = value.size();
                multimapStorage.totalSize -= size;
                value.clear();
                current = null;
                return;
            }
            default: {
                // One element leaves the single collection, so the total drops by one, and
                // removeIfEmpty then runs on the list.
                delegate.remove();
                AbstractPersistentList abstractPersistentList = (AbstractPersistentList) owner;
                ((MultimapStorage) abstractPersistentList.parent).totalSize--;
                abstractPersistentList.removeIfEmpty();
                return;
            }
        }
    }

    public WrappedIterator(KeySetView2 owner, Iterator delegate) {
        this.kind = 1;
        this.owner = owner;
        this.delegate = delegate;
    }

    public WrappedIterator(AbstractPersistentList abstractPersistentList, ListIterator listIterator) {
        kind = 2;
        this.owner = abstractPersistentList;
        // This snapshot is what validateIterator compares against on each hasNext and next.
        this.current = abstractPersistentList.values;
        this.delegate = listIterator;
    }

    public WrappedIterator(EntriesView entriesView) {
        this.kind = 0;
        this.owner = entriesView;
        // Iterates the entries of the view's backing map directly.
        this.delegate = entriesView.map.entrySet().iterator();
    }

    public WrappedIterator(AbstractPersistentList abstractPersistentList) {
        kind = 2;
        this.owner = abstractPersistentList;
        Collection collection = abstractPersistentList.values;
        this.current = collection;
        // A List gets a listIterator, any other collection its plain iterator.
        this.delegate = collection instanceof List ? ((List) collection).listIterator() : collection.iterator();
    }
}
