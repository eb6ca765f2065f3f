/*
 * Implements a live Map.Entry over one key of a SegmentationKeyMap. If the map has a delegate Map,
 * reads and writes go to that map by key. Otherwise the entry keeps a slot index into the compact
 * arrays. Before each use it re-checks that index against the key and looks the key up again when
 * it has moved.
 */
package app.math;

import app.codec.MapEntryBase;
import app.codec.NullSafeEquals;
import java.util.Map;

/**
 * Map entry bound to a key of a {@link SegmentationKeyMap}; its slot index is
 * looked up again whenever the map may have moved the key.
 */
public final class HashEntry extends MapEntryBase {
   /**
    * Slot index of the key, or -1 after a lookup finds that the key is absent.
    */
   public int index;
   public final Object key;
   public final SegmentationKeyMap table;

   public HashEntry(SegmentationKeyMap table, int index) {
      super(1, false);
      this.table = table;
      Object sentinel = SegmentationKeyMap.NOT_FOUND;
      // The key is read once here and never changes, so the entry keeps naming this key even if
      // its slot is reused.
      this.key = table.keyArray()[index];
      this.index = index;
   }

   public final void refreshIndex() {
      int current = this.index;
      Object entryKey = this.key;
      SegmentationKeyMap map = this.table;
      // A new lookup is needed when the index is -1, out of range, or pointing at a different key.
      // For example, if the index is 4 but the size has dropped to 3, indexOf runs again and may
      // return -1.
      if (current == -1 || this.index >= map.size() || !NullSafeEquals.equalsNullSafe(entryKey, map.keyArray()[this.index])) {
         Object sentinel = SegmentationKeyMap.NOT_FOUND;
         this.index = map.indexOf(entryKey);
      }

   }

   @Override
   public Object getKey() {
      return this.key;
   }

   @Override
   public Object getValue() {
      SegmentationKeyMap map = this.table;
      Map delegate = map.delegateOrNull();
      Object value;
      if (delegate != null) {
         value = delegate.get(this.key);
      } else {
         this.refreshIndex();
         value = null;
         // A key that is no longer present reads as null.
         if (this.index != -1) {
            value = map.valueArray()[this.index];
         }
      }

      return value;
   }

   @Override
   public Object setValue(Object newValue) {
      SegmentationKeyMap map = this.table;
      Map delegate = map.delegateOrNull();
      Object entryKey = this.key;
      Object previous;
      if (delegate != null) {
         previous = delegate.put(entryKey, newValue);
      } else {
         this.refreshIndex();
         previous = null;
         if (this.index == -1) {
            // If the key has been removed, setValue inserts it again and returns null. The index
            // stays -1 until the next refresh finds the new slot.
            map.put(entryKey, newValue);
         } else {
            Object[] values = map.valueArray();
            int slot = this.index;
            // The old value is captured before the overwrite, so the Map.Entry contract of
            // returning the previous value holds.
            previous = values[slot];
            map.valueArray()[slot] = newValue;
         }
      }

      return previous;
   }
}
