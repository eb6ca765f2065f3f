/*
 * Values view that exposes one of several maps as a Collection, with kind choosing the backing
 * type: 0 KeyToListMap, 1 MultimapAsMapView, 2 SegmentationKeyMap, 3 AsMapView owned by a
 * SegmentationState, 4 TextKeyMap, and 5 or the default branch an AsMapView owned by a TextState.
 * Size, clear and iteration always go to the backing map, so the view holds no elements of its own
 * and every change shows through. Removal first tries the AbstractCollection route through the
 * iterator. For kinds 1, 3 and 5, it falls back to removing keys from the backing map when that
 * iterator cannot remove.
 */
package app.codec;

import app.math.AsMapView;
import app.math.SegmentationKeyIterator;
import app.math.SegmentationKeyMap;
import app.math.SegmentationState;
import app.text.TextEntryIterator;
import app.text.TextKeyIterator;
import app.text.TextKeyMap;
import app.text.TextState;

import java.util.AbstractCollection;
import java.util.AbstractMap;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public final class MapCollectionView extends AbstractCollection {
    /**
     * Each method casts this map to the type that kind implies, so a mismatched map and kind throw
     * ClassCastException on first use.
     */
    public final AbstractMap source;
    public final int kind;

    public MapCollectionView(AbstractMap map, int ordinal) {
        super();
        this.kind = ordinal;
        this.source = map;
    }

    @Override
    public final void clear() {
        // Clearing the view empties the backing map itself.
        switch (this.kind) {
            case 0:
                ((KeyToListMap) this.source).clear();
                return;
            case 1:
                ((MultimapAsMapView) this.source).clear();
                return;
            case 2:
                ((SegmentationKeyMap) this.source).clear();
                return;
            case 3:
                ((AsMapView) this.source).clear();
                return;
            case 4:
                ((TextKeyMap) this.source).clear();
                return;
            default:
                ((AsMapView) this.source).clear();
                return;
        }
    }

    @Override
    public boolean contains(Object obj) {
        // Kinds backed by an AsMapView answer through containsValue. Kinds 0, 2 and 4 use
        // AbstractCollection.contains, which walks iterator() and compares each value.
        switch (this.kind) {
            case 1:
                return ((MultimapAsMapView) this.source).containsValue(obj);
            case 3:
                return ((AsMapView) this.source).containsValue(obj);
            case 5:
                return ((AsMapView) this.source).containsValue(obj);
            default:
                return super.contains(obj);
        }
    }

    /**
     * The keySet flag is not stored, so this builds the same view as the two-argument constructor.
     */
    public MapCollectionView(AbstractMap map, int ordinal, boolean keySet) {
        super();
        this.kind = ordinal;
        this.source = map;
    }

    @Override
    public boolean isEmpty() {
        // For kinds 0, 2 and 4, the inherited isEmpty checks whether size() is 0.
        switch (this.kind) {
            case 1:
                return ((MultimapAsMapView) this.source).isEmpty();
            case 3:
                return ((AsMapView) this.source).isEmpty();
            case 5:
                return ((AsMapView) this.source).isEmpty();
            default:
                return super.isEmpty();
        }
    }

    @Override
    public final Iterator iterator() {
        switch (this.kind) {
            case 0:
                // Kinds 0, 2 and 4 follow one pattern. When the map has a delegate, its values
                // iterator is returned; otherwise the map-specific iterator is built over the map
                // with the argument 2.
                KeyToListMap compactHashMap = (KeyToListMap) this.source;
                Map mapDelegateMap = compactHashMap.delegateMap();
                return mapDelegateMap != null ? mapDelegateMap.values().iterator() : new MapValuesIterator(compactHashMap, 2);
            case 1:
                // Kinds 1 and 3 walk the entry set, and EntryValueIterator hands back each entry's
                // value. The second argument is 0 here and 1 for kind 3.
                Iterator multimapEntries = ((MultimapAsMapView) this.source).entrySet().iterator();
                return new EntryValueIterator(multimapEntries, 0);
            case 2:
                SegmentationKeyMap segmentationKeyMap = (SegmentationKeyMap) this.source;
                Map mapDelegateMap2 = segmentationKeyMap.delegateMap();
                return mapDelegateMap2 != null ? mapDelegateMap2.values().iterator() : new SegmentationKeyIterator(segmentationKeyMap, 2);
            case 3:
                Iterator asMapEntries = ((AsMapView) this.source).entrySet().iterator();
                return new EntryValueIterator(asMapEntries, 1);
            case 4:
                TextKeyMap textKeyMap = (TextKeyMap) this.source;
                Map mapDelegateMap3 = textKeyMap.delegateMap();
                return mapDelegateMap3 != null ? mapDelegateMap3.values().iterator() : new TextKeyIterator(textKeyMap, 2);
            default:
                // Any kind other than 0 to 4 walks the AsMapView's entries through
                // TextEntryIterator.
                Iterator textEntries = ((AsMapView) this.source).entrySet().iterator();
                return new TextEntryIterator(textEntries);
        }
    }

    @Override
    public boolean remove(Object obj) {
        boolean removed;
        switch (this.kind) {
            case 1:
                try {
                    // AbstractCollection.remove finds the value with iterator() and calls its
                    // remove. An iterator that cannot remove throws UnsupportedOperationException,
                    // and control then moves to the catch block.
                    removed = super.remove(obj);
                } catch (UnsupportedOperationException unused) {
                    // The view is read-only, so remove through the backing map.
                    MultimapAsMapView asMapView = (MultimapAsMapView) this.source;
                    Iterator it = asMapView.entrySet().iterator();
                    removed = false;
                    while (it.hasNext()) {
                        Map.Entry entry = (Map.Entry) it.next();
                        // Only the first entry whose value matches is removed, even when several
                        // keys share that value.
                        if (EntryEqualityHelper.equalsEntry(obj, entry.getValue())) {
                            // The loop stops right after the removal, so the entry iterator is
                            // never advanced once the map has changed.
                            asMapView.remove(entry.getKey());
                            removed = true;
                            break;
                        }
                    }
                }
                break;
            case 3:
                try {
                    removed = super.remove(obj);
                } catch (UnsupportedOperationException unused2) {
                    AsMapView asMapView2 = (AsMapView) this.source;
                    Iterator it2 = asMapView2.entrySet().iterator();
                    removed = false;
                    while (it2.hasNext()) {
                        Map.Entry entry2 = (Map.Entry) it2.next();
                        // Kind 3 compares with NullSafeEquals, so a null argument matches a null
                        // value.
                        if (NullSafeEquals.equalsNullSafe(obj, entry2.getValue())) {
                            asMapView2.remove(entry2.getKey());
                            removed = true;
                            break;
                        }
                    }
                }
                break;
            case 5:
                try {
                    removed = super.remove(obj);
                } catch (UnsupportedOperationException unused3) {
                    AsMapView asMapView3 = (AsMapView) this.source;
                    Iterator it3 = asMapView3.entrySet().iterator();
                    removed = false;
                    while (it3.hasNext()) {
                        Map.Entry entry3 = (Map.Entry) it3.next();
                        // Kind 5 compares with EntryEqualityHelperThree instead.
                        if (EntryEqualityHelperThree.equalsEntry(obj, entry3.getValue())) {
                            asMapView3.remove(entry3.getKey());
                            removed = true;
                            break;
                        }
                    }
                }
                break;
            default:
                removed = super.remove(obj);
                break;
        }
        return removed;
    }

    @Override
    public boolean removeAll(Collection collection) {
        boolean removed;
        switch (this.kind) {
            case 1:
                try {
                    // A null collection raises NullPointerException here. The catch below handles
                    // only UnsupportedOperationException, so that exception reaches the caller.
                    if (collection == null) {
                        throw null;
                    }
                    removed = super.removeAll(collection);
                } catch (UnsupportedOperationException unused) {
                    // Collects every key whose value is in the collection, then removes those keys
                    // in one call. For a→1, b→2, c→1, removeAll([1]) collects {a, c} and leaves
                    // only b.
                    HashSet hashSet = new HashSet();
                    MultimapAsMapView asMapView = (MultimapAsMapView) this.source;
                    for (Object item : asMapView.entrySet()) {
                        Map.Entry entry = (Map.Entry) item;
                        if (collection.contains(entry.getValue())) {
                            hashSet.add(entry.getKey());
                        }
                    }
                    removed = asMapView.multimap.keySet().removeAll(hashSet);
                }
                break;
            case 3:
                try {
                    if (collection == null) {
                        throw null;
                    }
                    removed = super.removeAll(collection);
                } catch (UnsupportedOperationException unused2) {
                    HashSet hashSet2 = new HashSet();
                    AsMapView asMapView2 = (AsMapView) this.source;
                    for (Object item2 : asMapView2.entrySet()) {
                        Map.Entry entry2 = (Map.Entry) item2;
                        if (collection.contains(entry2.getValue())) {
                            hashSet2.add(entry2.getKey());
                        }
                    }
                    // Kind 3 removes the keys from the key set of the SegmentationState that owns
                    // the view.
                    removed = ((SegmentationState) asMapView2.owner).keySet().removeAll(hashSet2);
                }
                break;
            case 5:
                try {
                    if (collection == null) {
                        throw null;
                    }
                    removed = super.removeAll(collection);
                } catch (UnsupportedOperationException unused3) {
                    HashSet hashSet3 = new HashSet();
                    AsMapView asMapView3 = (AsMapView) this.source;
                    for (Object item3 : asMapView3.entrySet()) {
                        Map.Entry entry3 = (Map.Entry) item3;
                        if (collection.contains(entry3.getValue())) {
                            hashSet3.add(entry3.getKey());
                        }
                    }
                    // Kind 5 removes the keys from the owning TextState's key set.
                    removed = ((TextState) asMapView3.owner).keySet().removeAll(hashSet3);
                }
                break;
            default:
                removed = super.removeAll(collection);
                break;
        }
        return removed;
    }

    @Override
    public boolean retainAll(Collection collection) {
        boolean retained;
        switch (this.kind) {
            case 1:
                try {
                    if (collection == null) {
                        throw null;
                    }
                    retained = super.retainAll(collection);
                } catch (UnsupportedOperationException unused) {
                    // Here the collected keys are the ones to keep. For a→1, b→2, c→1,
                    // retainAll([1]) keeps {a, c}, and b, whose value is not in the collection, is
                    // dropped.
                    HashSet hashSet = new HashSet();
                    MultimapAsMapView asMapView = (MultimapAsMapView) this.source;
                    for (Object item : asMapView.entrySet()) {
                        Map.Entry entry = (Map.Entry) item;
                        if (collection.contains(entry.getValue())) {
                            hashSet.add(entry.getKey());
                        }
                    }
                    retained = asMapView.multimap.keySet().retainAll(hashSet);
                }
                break;
            case 3:
                try {
                    if (collection == null) {
                        throw null;
                    }
                    retained = super.retainAll(collection);
                } catch (UnsupportedOperationException unused2) {
                    HashSet hashSet2 = new HashSet();
                    AsMapView asMapView2 = (AsMapView) this.source;
                    for (Object item2 : asMapView2.entrySet()) {
                        Map.Entry entry2 = (Map.Entry) item2;
                        if (collection.contains(entry2.getValue())) {
                            hashSet2.add(entry2.getKey());
                        }
                    }
                    // Kind 3 keeps only those keys in the owning SegmentationState's key set.
                    retained = ((SegmentationState) asMapView2.owner).keySet().retainAll(hashSet2);
                }
                break;
            case 5:
                try {
                    if (collection == null) {
                        throw null;
                    }
                    retained = super.retainAll(collection);
                } catch (UnsupportedOperationException unused3) {
                    HashSet hashSet3 = new HashSet();
                    AsMapView asMapView3 = (AsMapView) this.source;
                    for (Object item3 : asMapView3.entrySet()) {
                        Map.Entry entry3 = (Map.Entry) item3;
                        if (collection.contains(entry3.getValue())) {
                            hashSet3.add(entry3.getKey());
                        }
                    }
                    // Kind 5 does the same against the owning TextState.
                    retained = ((TextState) asMapView3.owner).keySet().retainAll(hashSet3);
                }
                break;
            default:
                retained = super.retainAll(collection);
                break;
        }
        return retained;
    }

    @Override
    public final int size() {
        // Every kind reports the backing map's own size, so the view's size changes as soon as the
        // map does.
        switch (this.kind) {
            case 0:
                return ((KeyToListMap) this.source).size();
            case 1:
                return ((MultimapAsMapView) this.source).size();
            case 2:
                return ((SegmentationKeyMap) this.source).size();
            case 3:
                return ((AsMapView) this.source).size();
            case 4:
                return ((TextKeyMap) this.source).size();
            default:
                return ((AsMapView) this.source).size();
        }
    }
}
