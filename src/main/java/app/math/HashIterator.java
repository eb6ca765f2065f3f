/*
 * Produces keys, map entries or values by slot index from a SegmentationKeyMap's backing arrays.
 * The position stepping comes from IndexedIterator.
 */
package app.math;

import app.codec.IndexedIterator;

public final class HashIterator extends IndexedIterator {
   /**
    * Chosen once at construction and never changed, so one iterator always yields a single element
    * kind.
    */
   public final int kind;
   public final SegmentationKeyMap table;

   public HashIterator(SegmentationKeyMap table, int kind) {
      super(table);
      this.kind = kind;
      this.table = table;
   }

   // kind 0 yields keys, 1 yields entries, anything else yields values.
   @Override
   public final Object elementAt(int index) {
      SegmentationKeyMap map = this.table;
      switch(this.kind) {
      case 0:
         Object keySentinel = SegmentationKeyMap.NOT_FOUND;
         return map.keyArray()[index];
      case 1:
         // A new HashEntry is created per call. It captures the key now in that slot, so it can
         // find the key again if slots move later.
         return new HashEntry(map, index);
      default:
         Object valueSentinel = SegmentationKeyMap.NOT_FOUND;
         return map.valueArray()[index];
      }
   }
}
