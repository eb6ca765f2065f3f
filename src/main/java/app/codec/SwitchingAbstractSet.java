/*
 * A set base class whose bulk-removal behavior depends on a fixed kind. removeAll delegates kind 0
 * to ListRemoveHelper, kind 1 to MapRemoveHelper and any other value to CollectionRemoveHelper.
 * retainAll behaves the same for every kind: it checks its argument for null and then uses the
 * inherited implementation.
 */
package app.codec;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Objects;

public abstract class SwitchingAbstractSet extends AbstractSet {
    public final int kind;

    /**
     * kind is final, so an instance always routes removeAll to the same helper for its whole
     * lifetime.
     */
    public SwitchingAbstractSet(int kind) {
        super();
        this.kind = kind;
    }

    @Override // java.util.AbstractSet, java.util.AbstractCollection, java.util.Collection, java.util.Set
    public boolean removeAll(Collection collection) {
        switch (this.kind) {
            case 0:
                // The cast to Collection selects the helper overload that takes a Collection.
                return ListRemoveHelper.removeAll((Collection<?>) this, collection);
            case 1:
                return MapRemoveHelper.removeAll(this, collection);
            default:
                return CollectionRemoveHelper.removeAll((Collection<?>) this, collection);
        }
    }

    @Override // java.util.AbstractSet, java.util.AbstractCollection, java.util.Collection, java.util.Set
    public boolean retainAll(Collection collection) {
        switch (this.kind) {
            case 0:
                // A null argument throws NullPointerException before the inherited retainAll runs.
                // That method removes, through this set's iterator, each element the argument does
                // not contain.
                Objects.requireNonNull(collection);
                return super.retainAll(collection);
            case 1:
                Objects.requireNonNull(collection);
                return super.retainAll(collection);
            default:
                Objects.requireNonNull(collection);
                return super.retainAll(collection);
        }
    }
}
