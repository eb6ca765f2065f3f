/*
 * Yields the keys of a map by walking an iterator over its entries, whose values are collections;
 * removing a key also empties the collection mapped to it. next and remove share currentEntry, so
 * remove is allowed once after each next.
 */
package app.math;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public final class MultiMapKeyIterator implements Iterator {

    /**
     * Entry last returned by next; remove sets it back to null so that a second remove without a
     * new next fails.
     */
    public Map.Entry currentEntry;
    /**
     * Underlying entry iterator, which performs the actual map removal.
     */
    public final Iterator delegate;
    public final int mode;

    public MultiMapKeyIterator(AbstractSet keySet, Iterator iterator, int mode) {
        this.mode = mode;
        this.delegate = iterator;
    }

    @Override
    public final boolean hasNext() {
        switch (this.mode) {
        }
        return this.delegate.hasNext();
    }

    @Override
    public final Object next() {
        switch (this.mode) {
            case 0:
                // The entry is remembered before its key is returned so remove can reach the
                // entry's collection.
                Map.Entry entry = (Map.Entry) this.delegate.next();
                this.currentEntry = entry;
                return entry.getKey();
            default:
                Map.Entry entry2 = (Map.Entry) this.delegate.next();
                this.currentEntry = entry2;
                return entry2.getKey();
        }
    }

    @Override
    public final void remove() {
        switch (this.mode) {
            case 0:
                Map.Entry entry = this.currentEntry;
                if (!(entry != null)) {
                    // Reached when next was never called, or when remove already ran after it.
                    throw new IllegalStateException("no calls to next() since the last call to remove()".toString());
                }
                // The collection is taken from the entry before the delegate removes it, then
                // cleared, so the removed key's values are emptied too.
                Collection collection = (Collection) entry.getValue();
                this.delegate.remove();
                collection.size();
                collection.clear();
                this.currentEntry = null;
                break;
            default:
                Map.Entry entry2 = this.currentEntry;
                if (!(entry2 != null)) {
                    throw new IllegalStateException("no calls to next() since the last call to remove()".toString());
                }
                Collection collection2 = (Collection) entry2.getValue();
                this.delegate.remove();
                collection2.size();
                collection2.clear();
                this.currentEntry = null;
                break;
        }
    }
}
