/*
 * Gives Set equality and hashing, by the java.util.Set rules, to a collection that already
 * supplies size, containsAll and iterator, so it equals any Set with the same elements.
 */
package app.math;

import java.util.Iterator;
import java.util.Set;

public abstract class AbstractSetView extends BaseCollection implements Set {
   public transient ElementList elementsView;

   @Override
   public final boolean equals(Object other) {
      if (other != this) {
         if (other == this) {
            return true;
         } else if (!(other instanceof Set)) {
            return false;
         } else {
            Set set = (Set)other;

            try {
               // Equal sizes together with containment of every element of the other set mean
               // equality; an exception thrown by the other set's elements means not equal.
               if (this.size() != set.size()) {
                  return false;
               } else if (!this.containsAll(set)) {
                  return false;
               } else {
                  return true;
               }
            } catch (NullPointerException e) {
               return false;
            } catch (ClassCastException e) {
               return false;
            }
         }
      } else {
         return true;
      }
   }

   @Override
   public final int hashCode() {
      Iterator iterator = this.iterator();

      int hash;
      Object element;
      // Summing element hashes, with null adding 0, makes the result independent of iteration
      // order, and any overflow simply wraps.
      for (hash = 0; iterator.hasNext(); hash += element != null ? element.hashCode() : 0) {
         element = iterator.next();
      }

      return hash;
   }
}
