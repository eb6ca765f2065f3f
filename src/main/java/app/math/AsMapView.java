/*
 * Presents a map whose values are collections as a java.util.Map from keys to list views, with two
 * parallel paths chosen by kind: 0 uses a SegmentationKeyMap owned by a ListContext, and any other
 * value uses a TextKeyMap owned by a TextState. Size, equality, hashing and text all come from
 * backingMap, and get wraps each stored list in a view tied to the owner and the key. Entry, key
 * and value views are made on first request and then reused. clear and remove empty the stored
 * collections as well as dropping their keys.
 */
package app.math;

import app.codec.AbstractPersistentList;
import app.codec.MapCollectionView;
import app.text.TextEntryIterator;
import app.text.TextEntrySetView;
import app.text.TextKeyMap;
import app.text.TextRandomAccessList;
import app.text.TextState;
import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.RandomAccess;
import java.util.Set;

public final class AsMapView extends AbstractMap {
   /**
    * 0 selects the SegmentationKeyMap and ListContext casts everywhere, and any other value
    * selects TextKeyMap and TextState, so owner and backingMap must match the chosen pair or the
    * casts throw ClassCastException.
    */
   public final int kind;
   public final Serializable owner;
   /**
    * Either the owner's own map or another map of the same type; clear compares it with the
    * owner's map by identity to pick how it empties.
    */
   public final transient AbstractMap backingMap;
   /**
    * Created on the first entrySet call and then reused; being transient it is null again after
    * deserialization and is rebuilt on demand.
    */
   public transient AbstractSet entrySetView;
   /**
    * Same lazy, transient caching as entrySetView, used by values().
    */
   public transient AbstractCollection valuesView;

   public AsMapView(Serializable owner, AbstractMap backingMap, int kind) {
      this.kind = kind;
      this.owner = owner;
      this.backingMap = backingMap;
   }

   @Override
   public final void clear() {
      switch (this.kind) {
         case 0: {
            SegmentationKeyMap map = ((ListContext)this.owner).map;
            // When this view wraps the owner's own map, empty every collection before the map itself
            if ((SegmentationKeyMap)this.backingMap == map) {
               Iterator iterator = map.values().iterator();

               while (iterator.hasNext()) {
                  Collection collection = (Collection)iterator.next();
                  collection.clear();
               }

               map.clear();
               return;
            }

            // Here backingMap is some other map, so entries are removed one at a time through an
            // iterator over this view, each next() coming before its remove() as Iterator
            // requires.
            SegmentationEntryIterator entries = new SegmentationEntryIterator(this);

            while (entries.hasNext()) {
               entries.next();
               entries.remove();
            }

            return;
         }
         default: {
            TextKeyMap map = ((TextState)this.owner).map;
            // Same two ways of emptying as kind 0, using the TextState owner's map.
            if ((TextKeyMap)this.backingMap == map) {
               for (Collection collection : (Collection<Collection>)map.values()) {
                  collection.clear();
               }

               map.clear();
               return;
            }

            TextEntryIterator entries = new TextEntryIterator(this);

            while (entries.hasNext()) {
               entries.next();
               entries.remove();
            }

            return;
         }
      }
   }

   @Override
   public final boolean containsKey(Object key) {
      switch (this.kind) {
         case 0: {
            SegmentationKeyMap map = (SegmentationKeyMap)this.backingMap;
            // getClass() sits outside the try, so a null backingMap still throws
            // NullPointerException instead of being read as a missing key.
            map.getClass();
            boolean contains = false;
            try {
               contains = map.containsKey(key);
            } catch (ClassCastException | NullPointerException e) {
               // keys the map cannot handle count as absent
            }
            return contains;
         }
         default: {
            TextKeyMap map = (TextKeyMap)this.backingMap;
            map.getClass();
            boolean contains = false;
            try {
               contains = map.containsKey(key);
            } catch (ClassCastException | NullPointerException e) {
               // keys the map cannot handle count as absent
            }
            return contains;
         }
      }
   }

   @Override
   public final Set entrySet() {
      switch (this.kind) {
         case 0: {
            // Built on the first call and kept in this view, so every call returns the same set.
            SegmentationEntrySetView entries = (SegmentationEntrySetView)this.entrySetView;
            if (entries == null) {
               entries = new SegmentationEntrySetView(this);
               this.entrySetView = entries;
            }

            return entries;
         }
         default: {
            TextEntrySetView entries = (TextEntrySetView)this.entrySetView;
            if (entries == null) {
               entries = new TextEntrySetView(this);
               this.entrySetView = entries;
            }

            return entries;
         }
      }
   }

   @Override
   public final boolean equals(Object other) {
      switch (this.kind) {
         case 0:
            // Equality and hashCode both come from backingMap, which keeps them consistent, and
            // any map equal to backingMap counts as equal to this view.
            return this == other || ((SegmentationKeyMap)this.backingMap).equals(other);
         default:
            return this == other || ((TextKeyMap)this.backingMap).equals(other);
      }
   }

   @Override
   public final Object get(Object key) {
      switch (this.kind) {
         case 0: {
            SegmentationKeyMap map = (SegmentationKeyMap)this.backingMap;
            map.getClass();
            Object value = null;
            try {
               value = map.get(key);
            } catch (ClassCastException | NullPointerException e) {
               // keys the map cannot handle have no value
            }
            // A found value must be a List. Each call wraps it in a new view bound to the owner,
            // the key and that list: a RandomAccess list such as ArrayList gets
            // RandomAccessSubList, and one such as LinkedList gets AbstractPersistentList.
            if ((Collection)value != null) {
               ListContext context = (ListContext)this.owner;
               List list = (List)value;
               value = list instanceof RandomAccess
                  ? new RandomAccessSubList(context, key, list, null)
                  : new AbstractPersistentList(context, key, list, null);
            } else {
               value = null;
            }

            return value;
         }
         default: {
            TextKeyMap map = (TextKeyMap)this.backingMap;
            map.getClass();
            Object value = null;
            try {
               value = map.get(key);
            } catch (ClassCastException | NullPointerException e) {
               // keys the map cannot handle have no value
            }
            // Same wrapping as kind 0, with TextRandomAccessList used for RandomAccess lists.
            if ((Collection)value != null) {
               TextState state = (TextState)this.owner;
               List list = (List)value;
               value = list instanceof RandomAccess
                  ? new TextRandomAccessList(state, key, list, null)
                  : new AbstractPersistentList(state, key, list, null);
            } else {
               value = null;
            }

            return value;
         }
      }
   }

   @Override
   public final int hashCode() {
      switch (this.kind) {
         case 0:
            return ((SegmentationKeyMap)this.backingMap).hashCode();
         default:
            return ((TextKeyMap)this.backingMap).hashCode();
      }
   }

   @Override
   public final Set keySet() {
      switch (this.kind) {
         case 0: {
            ListContext context = (ListContext)this.owner;
            // Cached on the owner rather than on this view, and built over the owner's map rather
            // than backingMap, so every view of one owner shares one key set.
            SegmentationEntrySetView keys = context.keySetView;
            if (keys == null) {
               keys = new SegmentationEntrySetView(context, context.map);
               context.keySetView = keys;
            }

            return keys;
         }
         default: {
            TextState state = (TextState)this.owner;
            TextEntrySetView keys = state.keySetView;
            if (keys == null) {
               keys = new TextEntrySetView(state, state.map);
               state.keySetView = keys;
            }

            return keys;
         }
      }
   }

   @Override
   public final Object remove(Object key) {
      switch (this.kind) {
         case 0: {
            // Unlike containsKey and get, a ClassCastException from backingMap is not caught here.
            // A found collection is copied into a new ArrayList and then emptied, so the caller
            // gets its former contents and any other holder sees it empty: key k mapped to [a, b]
            // returns [a, b] and leaves the old collection as []. An absent key returns null.
            Collection collection = (Collection)((SegmentationKeyMap)this.backingMap).remove(key);
            ArrayList removed;
            if (collection == null) {
               removed = null;
            } else {
               removed = new ArrayList(3);
               removed.addAll(collection);
               collection.size();
               collection.clear();
            }

            return removed;
         }
         default: {
            Collection collection = (Collection)((TextKeyMap)this.backingMap).remove(key);
            ArrayList removed;
            if (collection == null) {
               removed = null;
            } else {
               removed = new ArrayList(3);
               removed.addAll(collection);
               collection.size();
               collection.clear();
            }

            return removed;
         }
      }
   }

   @Override
   public final int size() {
      switch (this.kind) {
         case 0:
            // Counts keys, not stored elements: {k1=[a, b], k2=[c]} has size 2.
            return ((SegmentationKeyMap)this.backingMap).size();
         default:
            return ((TextKeyMap)this.backingMap).size();
      }
   }

   @Override
   public final String toString() {
      switch (this.kind) {
         case 0:
            return ((SegmentationKeyMap)this.backingMap).toString();
         default:
            return ((TextKeyMap)this.backingMap).toString();
      }
   }

   @Override
   public final Collection values() {
      switch (this.kind) {
         case 0: {
            MapCollectionView view = (MapCollectionView)this.valuesView;
            if (view == null) {
               // Built over this view on the first call and cached in valuesView; the int argument
               // differs between the two kinds.
               view = new MapCollectionView(this, 3, false);
               this.valuesView = view;
            }

            return view;
         }
         default: {
            MapCollectionView view = (MapCollectionView)this.valuesView;
            if (view == null) {
               view = new MapCollectionView(this, 5, false);
               this.valuesView = view;
            }

            return view;
         }
      }
   }
}
