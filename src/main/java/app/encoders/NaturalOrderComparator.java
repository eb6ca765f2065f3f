/*
 * Orders objects by their own compareTo; an argument that is not Comparable throws
 * ClassCastException.
 */
package app.encoders;

import java.util.Comparator;

public final class NaturalOrderComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        return ((Comparable) o1).compareTo((Comparable) o2);
    }
}
