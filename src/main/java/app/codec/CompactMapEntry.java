/*
 * Map entry tied to one key of a KeyToListMap. It reads and writes the map's parallel key and
 * value arrays, or the map's delegate when one exists. The key is fixed at construction. The slot
 * index is only a cached hint, checked again before every array read or write.
 */
package app.codec;

import java.util.Map;

public final class CompactMapEntry extends MapEntryBase {
    public final Object key;
    public int index;
    public final KeyToListMap owner;

    public CompactMapEntry(KeyToListMap map, int index) {
        super(0, false);
        this.owner = map;
        Object[] keys = map.keys;
        this.key = keys[index];
        this.index = index;
    }

    public final void refreshIndex() {
        int index = this.index;
        KeyToListMap map = this.owner;
        // The cached index is trusted only while it is in range and still holds an equal key;
        // otherwise indexOf searches again. For example, index 3 becomes 2 after an earlier key is
        // removed, or -1 if this key is gone.
        if (index == -1 || index >= map.size() || !EntryEqualityHelper.equalsEntry(this.key, map.keys[this.index])) {
            Object sentinel = KeyToListMap.SENTINEL;
            this.index = map.indexOf(this.key);
        }
    }

    @Override
    public final Object getKey() {
        return this.key;
    }

    @Override
    public final Object getValue() {
        KeyToListMap map = this.owner;
        Map delegate = map.delegateMap();
        if (delegate != null) {
            return delegate.get(this.key);
        } else {
            refreshIndex();
            int index = this.index;
            if (index != -1) {
                return map.values[index];
            }
            return null;
        }
    }

    @Override
    public final Object setValue(Object value) {
        KeyToListMap map = this.owner;
        Map delegate = map.delegateMap();
        if (delegate != null) {
            return delegate.put(this.key, value);
        } else {
            refreshIndex();
            if (this.index == -1) {
                // When the key has been removed, setting a value puts it back into the map and
                // reports null as the old value.
                map.put(this.key, value);
                return null;
            } else {
                Object[] values = map.values;
                Object oldValue = values[this.index];
                values[this.index] = value;
                return oldValue;
            }
        }
    }
}
