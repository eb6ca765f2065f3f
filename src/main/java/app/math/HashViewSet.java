/*
 * Presents a SegmentationKeyMap as a Set of entries or of keys. Each operation first checks
 * whether the map has a delegate Map and, if so, forwards to that map's entrySet or keySet.
 * Otherwise it works directly on the map's compact key, value and entry arrays and its hash table.
 * Iteration over the compact form goes through HashIterator, whose entries are HashEntry objects
 * tied to this same map. Reads and writes through the view change the map itself, not a copy.
 */
package app.math;

import app.codec.HashBuckets;
import app.codec.NullSafeEquals;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

/**
 * Entry view (kind 0) or key view (any other kind) over a {@link SegmentationKeyMap}.
 */
public final class HashViewSet extends AbstractSet {
   /**
    * Fixed at construction: 0 selects the entry view, and any other value selects the key view.
    */
   public final int kind;
   public final SegmentationKeyMap table;

   public HashViewSet(SegmentationKeyMap table, int kind) {
      super();
      this.kind = kind;
      this.table = table;
   }

   @Override
   public boolean contains(Object candidate) {
      SegmentationKeyMap map = this.table;
      switch(this.kind) {
      case 0:
         // When a delegate exists, it alone holds the contents, so the compact arrays are not
         // consulted.
         Map delegate = map.delegateOrNull();
         if (delegate != null) {
            return delegate.entrySet().contains(candidate);
         } else {
            if (candidate instanceof Map.Entry) {
               Map.Entry entry = (Map.Entry)candidate;
               int index = map.indexOf(entry.getKey());
               // An entry matches only if its key is present and the stored value equals its
               // value, with nulls compared safely. For example, a key mapped to 3 does not match
               // an entry carrying 4. Non-entry candidates always give false.
               if (index != -1 && NullSafeEquals.equalsNullSafe(map.valueArray()[index], entry.getValue())) {
                  return true;
               }
            }

            return false;
         }
      default:
         return map.containsKey(candidate);
      }
   }

   @Override
   public Iterator iterator() {
      SegmentationKeyMap map = this.table;
      Map delegate;
      Iterator iterator;
      switch(this.kind) {
      case 0:
         delegate = map.delegateOrNull();
         if (delegate != null) {
            iterator = delegate.entrySet().iterator();
         } else {
            // Kind 1 tells HashIterator to yield HashEntry objects. The key view below passes 0 to
            // get raw keys.
            iterator = new HashIterator(map, 1);
         }

         return iterator;
      default:
         delegate = map.delegateOrNull();
         if (delegate != null) {
            iterator = delegate.keySet().iterator();
         } else {
            iterator = new HashIterator(map, 0);
         }

         return iterator;
      }
   }

   @Override
   public boolean remove(Object candidate) {
      SegmentationKeyMap map = this.table;
      Map delegate;
      boolean removed;
      switch(this.kind) {
      case 0:
         delegate = map.delegateOrNull();
         if (delegate != null) {
            return delegate.entrySet().remove(candidate);
         } else {
            if (candidate instanceof Map.Entry) {
               Map.Entry entry = (Map.Entry)candidate;
               // While the arrays still need allocating, the map has no stored entries, so there
               // is nothing to remove.
               if (map.needsAllocArrays()) {
                  return false;
               }

               int mask = map.hashTableMask();
               Object key = entry.getKey();
               Object value = entry.getValue();
               Object hashTable = map.hashTable;
               Objects.requireNonNull(hashTable);
               // removeEntry finds a slot whose key and value both match, and returns -1 if there
               // is none. A key present with a different value is left in place.
               int index = HashBuckets.removeEntry(key, value, mask, hashTable, map.entryArray(), map.keyArray(), map.valueArray());
               if (index != -1) {
                  // moveLastEntry runs before entryCount is decremented, so it still sees the
                  // removed entry in the count.
                  map.moveLastEntry(index, mask);
                  --map.entryCount;
                  map.metadata += 32;
                  return true;
               }
            }

            removed = false;
            return removed;
         }
      default:
         delegate = map.delegateOrNull();
         if (delegate != null) {
            removed = delegate.keySet().remove(candidate);
         } else {
            // The result is compared with the NOT_FOUND sentinel rather than null, so removing a
            // key that was mapped to null still reports true.
            if (map.removeKey(candidate) != SegmentationKeyMap.NOT_FOUND) {
               removed = true;
            } else {
               removed = false;
            }
         }

         return removed;
      }
   }

   @Override
   public int size() {
      int size;
      switch(this.kind) {
      case 0:
         size = this.table.size();
         break;
      default:
         size = this.table.size();
      }

      return size;
   }

   @Override
   public void clear() {
      SegmentationKeyMap map = this.table;
      switch(this.kind) {
      case 0:
         map.clear();
         break;
      default:
         map.clear();
      }

   }
}
