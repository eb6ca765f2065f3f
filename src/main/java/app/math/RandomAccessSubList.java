/*
 * A persistent list subtype that adds only the RandomAccess marker, passing its four constructor
 * arguments straight to the parent.
 */
package app.math;

import app.codec.AbstractPersistentList;
import java.util.List;
import java.util.RandomAccess;

public final class RandomAccessSubList extends AbstractPersistentList implements RandomAccess {
    public RandomAccessSubList(ListContext listContext, Object value, List list, AbstractPersistentList parent) {
        super(listContext, value, list, parent);
    }
}
