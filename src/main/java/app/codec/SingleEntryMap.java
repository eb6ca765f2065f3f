/*
 * Implements a read-only java.util.Map that holds exactly one key/value pair, kept in a two-slot
 * array with the key at index 0 and the value at index 1. The kind number picks which package
 * supplies the entry-set, key-set and values view classes. Each view is built on its first request
 * and then cached in a field. Lookups compare only against the stored key, and equals, hashCode
 * and toString work from the entry-set view. Every mutator throws UnsupportedOperationException.
 */
package app.codec;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class SingleEntryMap implements Map, Serializable {
    /**
     * Filled on first use by entrySet or hashCode and shared by both. It always holds the
     * EntrySetView class for this kind, so the casts in those methods match what was stored.
     */
    public transient AbstractCollection entrySetCache;
    /**
     * Key at index 0 and value at index 1. The array is kept exactly as passed, not copied, and
     * every view is built over this same array.
     */
    public final transient Object[] entries;
    /**
     * Holds the kind-specific KeySetView once keySet has been called; the inner ValueCollection it
     * wraps is not cached separately.
     */
    public transient AbstractCollection keySetCache;
    /**
     * Chooses the package of the view classes: 0 app.codec, 1 app.math, 2 app.collect, 3 app.util,
     * 4 app.lists, any other value app.sets. It is final, so one instance never mixes view types
     * across its caches.
     */
    public final int kind;
    /**
     * Shared by values and containsValue. Both build a ValueCollection with selector 1, so
     * whichever method runs first fills the cache for the other.
     */
    public transient AbstractCollection valuesCache;

    /**
     * Neither the array's length nor its contents are checked here. A null key or null value shows
     * up later as a NullPointerException from get.
     */
    public SingleEntryMap(int kind, Object[] entries) {
        this.kind = kind;
        this.entries = entries;
    }

    /**
     * Returns the cached entry-set view if one exists, otherwise builds the kind's EntrySetView
     * over this map and entries, caches it and returns it. Repeated calls therefore return the
     * identical object.
     */
    @Override // java.util.Map
    public final Set entrySet() {
        switch (this.kind) {
            // kind 0 uses the EntrySetView in this package.
            case 0:
                EntrySetView entrySetView = (EntrySetView) this.entrySetCache;
                if (entrySetView != null) {
                    return entrySetView;
                }
                EntrySetView entrySetView2 = new EntrySetView(this, this.entries);
                this.entrySetCache = entrySetView2;
                return entrySetView2;
            // kind 1 uses app.math's EntrySetView. Cases 2 to 4 repeat the same pattern with their
            // own packages.
            case 1:
                app.math.EntrySetView entrySetView3 = (app.math.EntrySetView) this.entrySetCache;
                if (entrySetView3 != null) {
                    return entrySetView3;
                }
                app.math.EntrySetView entrySetView4 = new app.math.EntrySetView(this, this.entries);
                this.entrySetCache = entrySetView4;
                return entrySetView4;
            case 2:
                app.collect.EntrySetView entrySetView5 = (app.collect.EntrySetView) this.entrySetCache;
                if (entrySetView5 != null) {
                    return entrySetView5;
                }
                app.collect.EntrySetView entrySetView6 = new app.collect.EntrySetView(this, this.entries);
                this.entrySetCache = entrySetView6;
                return entrySetView6;
            case 3:
                app.util.EntrySetView entrySetView7 = (app.util.EntrySetView) this.entrySetCache;
                if (entrySetView7 != null) {
                    return entrySetView7;
                }
                app.util.EntrySetView entrySetView8 = new app.util.EntrySetView(this, this.entries);
                this.entrySetCache = entrySetView8;
                return entrySetView8;
            case 4:
                app.lists.EntrySetView entrySetView9 = (app.lists.EntrySetView) this.entrySetCache;
                if (entrySetView9 != null) {
                    return entrySetView9;
                }
                app.lists.EntrySetView entrySetView10 = new app.lists.EntrySetView(this, this.entries);
                this.entrySetCache = entrySetView10;
                return entrySetView10;
            // Any kind outside 0 to 4, including negative values, falls through to app.sets.
            default:
                app.sets.EntrySetView entrySetView11 = (app.sets.EntrySetView) this.entrySetCache;
                if (entrySetView11 != null) {
                    return entrySetView11;
                }
                app.sets.EntrySetView entrySetView12 = new app.sets.EntrySetView(this, this.entries);
                this.entrySetCache = entrySetView12;
                return entrySetView12;
        }
    }

    /**
     * Follows the Map equality contract in every branch: true for the same object, false for a
     * non-Map, otherwise the result of comparing entry sets. For example, a map holding a=5 equals
     * a HashMap holding only a=5.
     */
    @Override // java.util.Map, java.lang.Object
    public final boolean equals(Object obj) {
        boolean z;
        switch (this.kind) {
            case 0:
                if (this == obj) {
                    z = true;
                } else if (!(obj instanceof Map)) {
                    z = false;
                } else {
                    // Calling entrySet here also builds and caches this map's view if it is
                    // absent; set equality then compares it with the other map's entries.
                    z = entrySet().equals(((Map) obj).entrySet());
                }
                return z;
            // The remaining kinds run the identical test; only the view class that entrySet
            // produces differs.
            case 1:
                if (this == obj) {
                    z = true;
                } else if (!(obj instanceof Map)) {
                    z = false;
                } else {
                    z = entrySet().equals(((Map) obj).entrySet());
                }
                return z;
            case 2:
                if (this == obj) {
                    z = true;
                } else if (!(obj instanceof Map)) {
                    z = false;
                } else {
                    z = entrySet().equals(((Map) obj).entrySet());
                }
                return z;
            case 3:
                if (this == obj) {
                    z = true;
                } else if (!(obj instanceof Map)) {
                    z = false;
                } else {
                    z = entrySet().equals(((Map) obj).entrySet());
                }
                return z;
            case 4:
                if (this == obj) {
                    z = true;
                } else if (!(obj instanceof Map)) {
                    z = false;
                } else {
                    z = entrySet().equals(((Map) obj).entrySet());
                }
                return z;
            default:
                if (this == obj) {
                    z = true;
                } else if (!(obj instanceof Map)) {
                    z = false;
                } else {
                    z = entrySet().equals(((Map) obj).entrySet());
                }
                return z;
        }
    }

    /**
     * Uses get's null result to mean a miss. This is sound because get throws on a null stored
     * value instead of returning it. A null argument yields false.
     */
    @Override // java.util.Map
    public final boolean containsKey(Object obj) {
        switch (this.kind) {
            case 0:
                return get(obj) != null;
            case 1:
                return get(obj) != null;
            case 2:
                return get(obj) != null;
            case 3:
                return get(obj) != null;
            case 4:
                return get(obj) != null;
            default:
                return get(obj) != null;
        }
    }

    /**
     * Looks the value up through the cached values view. If the cache is empty, the view is
     * created and stored, so the first containsValue call also serves later values() calls.
     */
    @Override // java.util.Map
    public final boolean containsValue(Object obj) {
        switch (this.kind) {
            case 0:
                ValueCollection valueCollection = (ValueCollection) this.valuesCache;
                if (valueCollection == null) {
                    // Selector 1 matches what values() builds for kind 0, which is why the two
                    // methods can share valuesCache.
                    valueCollection = new ValueCollection(1, this.entries);
                    this.valuesCache = valueCollection;
                }
                return valueCollection.contains(obj);
            case 1:
                app.math.ValueCollection valueCollection2 = (app.math.ValueCollection) this.valuesCache;
                if (valueCollection2 == null) {
                    valueCollection2 = new app.math.ValueCollection(1, this.entries);
                    this.valuesCache = valueCollection2;
                }
                return valueCollection2.contains(obj);
            case 2:
                app.collect.ValueCollection valueCollection3 = (app.collect.ValueCollection) this.valuesCache;
                if (valueCollection3 == null) {
                    valueCollection3 = new app.collect.ValueCollection(1, this.entries);
                    this.valuesCache = valueCollection3;
                }
                return valueCollection3.contains(obj);
            case 3:
                app.util.ValueCollection valueCollection4 = (app.util.ValueCollection) this.valuesCache;
                if (valueCollection4 == null) {
                    valueCollection4 = new app.util.ValueCollection(1, this.entries);
                    this.valuesCache = valueCollection4;
                }
                return valueCollection4.contains(obj);
            case 4:
                app.lists.ValueCollection valueCollection5 = (app.lists.ValueCollection) this.valuesCache;
                if (valueCollection5 == null) {
                    valueCollection5 = new app.lists.ValueCollection(1, this.entries);
                    this.valuesCache = valueCollection5;
                }
                return valueCollection5.contains(obj);
            default:
                app.sets.ValueCollection valueCollection6 = (app.sets.ValueCollection) this.valuesCache;
                if (valueCollection6 == null) {
                    valueCollection6 = new app.sets.ValueCollection(1, this.entries);
                    this.valuesCache = valueCollection6;
                }
                return valueCollection6.contains(obj);
        }
    }

    /**
     * Compares the argument only with entries[0] and returns entries[1] on a match, otherwise
     * null. Trace with entries {"a", 5}: get("a") returns 5, while get("b") and get(null) return
     * null. Every kind runs the same logic.
     */
    @Override // java.util.Map
    public final Object get(Object obj) {
        switch (this.kind) {
            case 0: {
                Object value = null;
                // A null query skips the comparison entirely, so a null key never matches.
                if (obj != null) {
                    Object[] objArr = this.entries;
                    Object key = objArr[0];
                    // A null stored key throws NullPointerException here rather than being treated
                    // as a miss.
                    Objects.requireNonNull(key);
                    if (key.equals(obj)) {
                        value = objArr[1];
                        // A matching key with a null stored value also throws, so a successful
                        // lookup never returns null.
                        Objects.requireNonNull(value);
                    }
                }
                return value != null ? value : null;
            }
            // Cases 1 to 4 and the default repeat the kind 0 lookup unchanged; kind has no effect
            // on get.
            case 1: {
                Object value = null;
                if (obj != null) {
                    Object[] objArr = this.entries;
                    Object key = objArr[0];
                    Objects.requireNonNull(key);
                    if (key.equals(obj)) {
                        value = objArr[1];
                        Objects.requireNonNull(value);
                    }
                }
                return value != null ? value : null;
            }
            case 2: {
                Object value = null;
                if (obj != null) {
                    Object[] objArr = this.entries;
                    Object key = objArr[0];
                    Objects.requireNonNull(key);
                    if (key.equals(obj)) {
                        value = objArr[1];
                        Objects.requireNonNull(value);
                    }
                }
                return value != null ? value : null;
            }
            case 3: {
                Object value = null;
                if (obj != null) {
                    Object[] objArr = this.entries;
                    Object key = objArr[0];
                    Objects.requireNonNull(key);
                    if (key.equals(obj)) {
                        value = objArr[1];
                        Objects.requireNonNull(value);
                    }
                }
                return value != null ? value : null;
            }
            case 4: {
                Object value = null;
                if (obj != null) {
                    Object[] objArr = this.entries;
                    Object key = objArr[0];
                    Objects.requireNonNull(key);
                    if (key.equals(obj)) {
                        value = objArr[1];
                        Objects.requireNonNull(value);
                    }
                }
                return value != null ? value : null;
            }
            default: {
                Object value = null;
                if (obj != null) {
                    Object[] objArr = this.entries;
                    Object key = objArr[0];
                    Objects.requireNonNull(key);
                    if (key.equals(obj)) {
                        value = objArr[1];
                        Objects.requireNonNull(value);
                    }
                }
                return value != null ? value : null;
            }
        }
    }

    /**
     * Returns the default whenever get yields null, which means a key miss or a null argument.
     * With entries {"a", 5}, getOrDefault("b", 0) returns 0 and getOrDefault("a", 0) returns 5.
     */
    @Override // java.util.Map
    public final Object getOrDefault(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Object obj3 = get(obj);
                if (obj3 == null) {
                    return obj2;
                }
                return obj3;
            case 1:
                Object obj4 = get(obj);
                if (obj4 == null) {
                    return obj2;
                }
                return obj4;
            case 2:
                Object obj5 = get(obj);
                if (obj5 == null) {
                    return obj2;
                }
                return obj5;
            case 3:
                Object obj6 = get(obj);
                if (obj6 == null) {
                    return obj2;
                }
                return obj6;
            case 4:
                Object obj7 = get(obj);
                if (obj7 == null) {
                    return obj2;
                }
                return obj7;
            default:
                Object obj8 = get(obj);
                if (obj8 == null) {
                    return obj2;
                }
                return obj8;
        }
    }

    /**
     * Sums the hash codes of the entry-set elements, counting a null element as 0, as Map.hashCode
     * requires. With one entry the result is that entry's own hash. If no entry set is cached, one
     * is built and stored in entrySetCache, shared with entrySet.
     */
    @Override // java.util.Map, java.lang.Object
    public final int hashCode() {
        switch (this.kind) {
            case 0:
                EntrySetView entrySetView = (EntrySetView) this.entrySetCache;
                if (entrySetView == null) {
                    entrySetView = new EntrySetView(this, this.entries);
                    this.entrySetCache = entrySetView;
                }
                // The iterator comes from the kind's EntrySetView, so how each entry hashes
                // depends on that view's entry objects.
                Iterator it = entrySetView.iterator();
                int i = 0;
                while (it.hasNext()) {
                    Object next = it.next();
                    // int addition wraps on overflow, the same as the sum that Map.hashCode
                    // defines, so the result stays consistent with other Map implementations.
                    i += next != null ? next.hashCode() : 0;
                }
                return i;
            // Cases 1 to 4 and the default compute the same sum through their own package's
            // EntrySetView.
            case 1:
                app.math.EntrySetView entrySetView2 = (app.math.EntrySetView) this.entrySetCache;
                if (entrySetView2 == null) {
                    entrySetView2 = new app.math.EntrySetView(this, this.entries);
                    this.entrySetCache = entrySetView2;
                }
                Iterator it2 = entrySetView2.iterator();
                int i2 = 0;
                while (it2.hasNext()) {
                    Object next2 = it2.next();
                    i2 += next2 != null ? next2.hashCode() : 0;
                }
                return i2;
            case 2:
                app.collect.EntrySetView entrySetView3 = (app.collect.EntrySetView) this.entrySetCache;
                if (entrySetView3 == null) {
                    entrySetView3 = new app.collect.EntrySetView(this, this.entries);
                    this.entrySetCache = entrySetView3;
                }
                Iterator it3 = entrySetView3.iterator();
                int i3 = 0;
                while (it3.hasNext()) {
                    Object next3 = it3.next();
                    i3 += next3 != null ? next3.hashCode() : 0;
                }
                return i3;
            case 3:
                app.util.EntrySetView entrySetView4 = (app.util.EntrySetView) this.entrySetCache;
                if (entrySetView4 == null) {
                    entrySetView4 = new app.util.EntrySetView(this, this.entries);
                    this.entrySetCache = entrySetView4;
                }
                Iterator it4 = entrySetView4.iterator();
                int i4 = 0;
                while (it4.hasNext()) {
                    Object next4 = it4.next();
                    i4 += next4 != null ? next4.hashCode() : 0;
                }
                return i4;
            case 4:
                app.lists.EntrySetView entrySetView5 = (app.lists.EntrySetView) this.entrySetCache;
                if (entrySetView5 == null) {
                    entrySetView5 = new app.lists.EntrySetView(this, this.entries);
                    this.entrySetCache = entrySetView5;
                }
                Iterator it5 = entrySetView5.iterator();
                int i5 = 0;
                while (it5.hasNext()) {
                    Object next5 = it5.next();
                    i5 += next5 != null ? next5.hashCode() : 0;
                }
                return i5;
            default:
                app.sets.EntrySetView entrySetView6 = (app.sets.EntrySetView) this.entrySetCache;
                if (entrySetView6 == null) {
                    entrySetView6 = new app.sets.EntrySetView(this, this.entries);
                    this.entrySetCache = entrySetView6;
                }
                Iterator it6 = entrySetView6.iterator();
                int i6 = 0;
                while (it6.hasNext()) {
                    Object next6 = it6.next();
                    i6 += next6 != null ? next6.hashCode() : 0;
                }
                return i6;
        }
    }

    /**
     * Every branch returns false, because the map always holds its single entry; this agrees with
     * size returning 1.
     */
    @Override // java.util.Map
    public final boolean isEmpty() {
        switch (this.kind) {
            case 0:
                return false;
            case 1:
                return false;
            case 2:
                return false;
            case 3:
                return false;
            case 4:
                return false;
            default:
                return false;
        }
    }

    /**
     * On first use, wraps a selector-0 ValueCollection over entries in the kind's KeySetView
     * together with this map, then caches that wrapper. Later calls return the cached wrapper, and
     * the inner collection is reached only through it.
     */
    @Override // java.util.Map
    public final Set keySet() {
        switch (this.kind) {
            case 0:
                KeySetView keySetView = (KeySetView) this.keySetCache;
                if (keySetView != null) {
                    return keySetView;
                }
                // Selector 0 is used here and selector 1 in values(); this is the only difference
                // between the two collections built over the shared array.
                ValueCollection valueCollection = new ValueCollection(0, this.entries);
                KeySetView keySetView2 = new KeySetView(this, valueCollection);
                this.keySetCache = keySetView2;
                return keySetView2;
            // kind 1 builds the same pair of objects from app.math. The other cases do likewise
            // with app.collect, app.util, app.lists and app.sets.
            case 1:
                app.math.KeySetView keySetView3 = (app.math.KeySetView) this.keySetCache;
                if (keySetView3 != null) {
                    return keySetView3;
                }
                app.math.ValueCollection valueCollection2 = new app.math.ValueCollection(0, this.entries);
                app.math.KeySetView keySetView4 = new app.math.KeySetView(this, valueCollection2);
                this.keySetCache = keySetView4;
                return keySetView4;
            case 2:
                app.collect.KeySetView keySetView5 = (app.collect.KeySetView) this.keySetCache;
                if (keySetView5 != null) {
                    return keySetView5;
                }
                app.collect.ValueCollection valueCollection3 = new app.collect.ValueCollection(0, this.entries);
                app.collect.KeySetView keySetView6 = new app.collect.KeySetView(this, valueCollection3);
                this.keySetCache = keySetView6;
                return keySetView6;
            case 3:
                app.util.KeySetView keySetView7 = (app.util.KeySetView) this.keySetCache;
                if (keySetView7 != null) {
                    return keySetView7;
                }
                app.util.ValueCollection valueCollection4 = new app.util.ValueCollection(0, this.entries);
                app.util.KeySetView keySetView8 = new app.util.KeySetView(this, valueCollection4);
                this.keySetCache = keySetView8;
                return keySetView8;
            case 4:
                app.lists.KeySetView keySetView9 = (app.lists.KeySetView) this.keySetCache;
                if (keySetView9 != null) {
                    return keySetView9;
                }
                app.lists.ValueCollection valueCollection5 = new app.lists.ValueCollection(0, this.entries);
                app.lists.KeySetView keySetView10 = new app.lists.KeySetView(this, valueCollection5);
                this.keySetCache = keySetView10;
                return keySetView10;
            default:
                app.sets.KeySetView keySetView11 = (app.sets.KeySetView) this.keySetCache;
                if (keySetView11 != null) {
                    return keySetView11;
                }
                app.sets.ValueCollection valueCollection6 = new app.sets.ValueCollection(0, this.entries);
                app.sets.KeySetView keySetView12 = new app.sets.KeySetView(this, valueCollection6);
                this.keySetCache = keySetView12;
                return keySetView12;
        }
    }

    /**
     * Returns the cached selector-1 ValueCollection, creating and storing it on first use. The
     * same instance backs containsValue, so both always see one view.
     */
    @Override // java.util.Map
    public final Collection values() {
        switch (this.kind) {
            case 0:
                ValueCollection valueCollection = (ValueCollection) this.valuesCache;
                if (valueCollection != null) {
                    return valueCollection;
                }
                ValueCollection valueCollection2 = new ValueCollection(1, this.entries);
                this.valuesCache = valueCollection2;
                return valueCollection2;
            case 1:
                app.math.ValueCollection valueCollection3 = (app.math.ValueCollection) this.valuesCache;
                if (valueCollection3 != null) {
                    return valueCollection3;
                }
                app.math.ValueCollection valueCollection4 = new app.math.ValueCollection(1, this.entries);
                this.valuesCache = valueCollection4;
                return valueCollection4;
            case 2:
                app.collect.ValueCollection valueCollection5 = (app.collect.ValueCollection) this.valuesCache;
                if (valueCollection5 != null) {
                    return valueCollection5;
                }
                app.collect.ValueCollection valueCollection6 = new app.collect.ValueCollection(1, this.entries);
                this.valuesCache = valueCollection6;
                return valueCollection6;
            case 3:
                app.util.ValueCollection valueCollection7 = (app.util.ValueCollection) this.valuesCache;
                if (valueCollection7 != null) {
                    return valueCollection7;
                }
                app.util.ValueCollection valueCollection8 = new app.util.ValueCollection(1, this.entries);
                this.valuesCache = valueCollection8;
                return valueCollection8;
            case 4:
                app.lists.ValueCollection valueCollection9 = (app.lists.ValueCollection) this.valuesCache;
                if (valueCollection9 != null) {
                    return valueCollection9;
                }
                app.lists.ValueCollection valueCollection10 = new app.lists.ValueCollection(1, this.entries);
                this.valuesCache = valueCollection10;
                return valueCollection10;
            default:
                app.sets.ValueCollection valueCollection11 = (app.sets.ValueCollection) this.valuesCache;
                if (valueCollection11 != null) {
                    return valueCollection11;
                }
                app.sets.ValueCollection valueCollection12 = new app.sets.ValueCollection(1, this.entries);
                this.valuesCache = valueCollection12;
                return valueCollection12;
        }
    }

    /**
     * Every kind is immutable. clear, put, putAll and remove all throw
     * UnsupportedOperationException without touching entries or the caches.
     */
    @Override // java.util.Map
    public final void clear() {
        switch (this.kind) {
            case 0:
                throw new UnsupportedOperationException();
            case 1:
                throw new UnsupportedOperationException();
            case 2:
                throw new UnsupportedOperationException();
            case 3:
                throw new UnsupportedOperationException();
            case 4:
                throw new UnsupportedOperationException();
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Throws whatever the arguments are, even when the pair being put is already present.
     */
    @Override // java.util.Map
    public final Object put(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                throw new UnsupportedOperationException();
            case 1:
                throw new UnsupportedOperationException();
            case 2:
                throw new UnsupportedOperationException();
            case 3:
                throw new UnsupportedOperationException();
            case 4:
                throw new UnsupportedOperationException();
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Throws even for an empty argument map, which is never inspected.
     */
    @Override // java.util.Map
    public final void putAll(Map map) {
        switch (this.kind) {
            case 0:
                throw new UnsupportedOperationException();
            case 1:
                throw new UnsupportedOperationException();
            case 2:
                throw new UnsupportedOperationException();
            case 3:
                throw new UnsupportedOperationException();
            case 4:
                throw new UnsupportedOperationException();
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Throws even when the key is absent, rather than returning null.
     */
    @Override // java.util.Map
    public final Object remove(Object obj) {
        switch (this.kind) {
            case 0:
                throw new UnsupportedOperationException();
            case 1:
                throw new UnsupportedOperationException();
            case 2:
                throw new UnsupportedOperationException();
            case 3:
                throw new UnsupportedOperationException();
            case 4:
                throw new UnsupportedOperationException();
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Returns 1 in every branch, since the map always represents exactly one key/value pair;
     * isEmpty agrees with this.
     */
    @Override // java.util.Map
    public final int size() {
        switch (this.kind) {
            case 0:
                return 1;
            case 1:
                return 1;
            case 2:
                return 1;
            case 3:
                return 1;
            case 4:
                return 1;
            default:
                return 1;
        }
    }

    /**
     * Renders the entries as {key=value}, separated by ", ", in entry-set iteration order. With
     * entries {"a", 5} the result is {a=5}. Every kind uses the same format and differs only in
     * which view supplies the entries.
     */
    @Override // java.lang.Object
    public final String toString() {
        switch (this.kind) {
            case 0:
                Iterable<Map.Entry> entrySet = entrySet();
                boolean z = true;
                // The capacity estimate is the entry count 1 times 8 characters, giving 8. The min
                // with 1073741824 keeps the int cast from overflowing if the estimate were ever
                // large.
                long j = 1;
                long j2 = j * 8;
                StringBuilder sb = new StringBuilder((int) Math.min(j2, (long) 1073741824));
                sb.append('{');
                // The entry set for kind 0 holds one entry, so the loop body normally runs once
                // and no separator is written.
                for (Map.Entry entry : entrySet) {
                    // The flag suppresses the separator before the first entry; each later entry
                    // is preceded by ", ".
                    if (!z) {
                        sb.append(", ");
                    }
                    sb.append(entry.getKey());
                    sb.append('=');
                    sb.append(entry.getValue());
                    z = false;
                }
                sb.append('}');
                return sb.toString();
            // Cases 1 to 4 and the default repeat this rendering through their own entry-set
            // views.
            case 1:
                Iterable<Map.Entry> entrySet2 = entrySet();
                boolean z2 = true;
                long j3 = 1;
                long j4 = j3 * 8;
                StringBuilder sb2 = new StringBuilder((int) Math.min(j4, (long) 1073741824));
                sb2.append('{');
                for (Map.Entry entry2 : entrySet2) {
                    if (!z2) {
                        sb2.append(", ");
                    }
                    sb2.append(entry2.getKey());
                    sb2.append('=');
                    sb2.append(entry2.getValue());
                    z2 = false;
                }
                sb2.append('}');
                return sb2.toString();
            case 2:
                Iterable<Map.Entry> entrySet3 = entrySet();
                boolean z3 = true;
                long j5 = 1;
                long j6 = j5 * 8;
                StringBuilder sb3 = new StringBuilder((int) Math.min(j6, (long) 1073741824));
                sb3.append('{');
                for (Map.Entry entry3 : entrySet3) {
                    if (!z3) {
                        sb3.append(", ");
                    }
                    sb3.append(entry3.getKey());
                    sb3.append('=');
                    sb3.append(entry3.getValue());
                    z3 = false;
                }
                sb3.append('}');
                return sb3.toString();
            case 3:
                Iterable<Map.Entry> entrySet4 = entrySet();
                boolean z4 = true;
                long j7 = 1;
                long j8 = j7 * 8;
                StringBuilder sb4 = new StringBuilder((int) Math.min(j8, (long) 1073741824));
                sb4.append('{');
                for (Map.Entry entry4 : entrySet4) {
                    if (!z4) {
                        sb4.append(", ");
                    }
                    sb4.append(entry4.getKey());
                    sb4.append('=');
                    sb4.append(entry4.getValue());
                    z4 = false;
                }
                sb4.append('}');
                return sb4.toString();
            case 4:
                Iterable<Map.Entry> entrySet5 = entrySet();
                boolean z5 = true;
                long j9 = 1;
                long j10 = j9 * 8;
                StringBuilder sb5 = new StringBuilder((int) Math.min(j10, (long) 1073741824));
                sb5.append('{');
                for (Map.Entry entry5 : entrySet5) {
                    if (!z5) {
                        sb5.append(", ");
                    }
                    sb5.append(entry5.getKey());
                    sb5.append('=');
                    sb5.append(entry5.getValue());
                    z5 = false;
                }
                sb5.append('}');
                return sb5.toString();
            default:
                Iterable<Map.Entry> entrySet6 = entrySet();
                boolean z6 = true;
                long j11 = 1;
                long j12 = j11 * 8;
                StringBuilder sb6 = new StringBuilder((int) Math.min(j12, (long) 1073741824));
                sb6.append('{');
                for (Map.Entry entry6 : entrySet6) {
                    if (!z6) {
                        sb6.append(", ");
                    }
                    sb6.append(entry6.getKey());
                    sb6.append('=');
                    sb6.append(entry6.getValue());
                    z6 = false;
                }
                sb6.append('}');
                return sb6.toString();
        }
    }
}
