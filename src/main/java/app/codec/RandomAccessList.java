/*
 * An AbstractPersistentList that also declares RandomAccess; TaskRunner picks it when the wrapped
 * list supports indexed access.
 */
package app.codec;

import java.util.List;
import java.util.RandomAccess;

public final class RandomAccessList extends AbstractPersistentList implements RandomAccess {
    public RandomAccessList(MultiMap multiMap, Object key, List list, AbstractPersistentList parent) {
        super(multiMap, key, list, parent);
    }
}
