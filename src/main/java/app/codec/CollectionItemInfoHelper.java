/*
 * Fills an accessibility node's collection-item info for a semantics entry that sits inside a
 * scrollable parent. applyCollectionItemInfo gathers the parent's descendants that carry the
 * collection-item key and counts those that lie shallower than the entry in the layout tree. It
 * then asks isCollectionContiguous whether the items' offsets spread more horizontally than
 * vertically, and that answer decides whether the count becomes the column index or the row index.
 * isCollectionContiguous reads the packed 64-bit offsets of the entries and pairs each entry with
 * the one before it.
 */
package app.codec;

import android.view.accessibility.AccessibilityNodeInfo;

import accessibility.NodeWrapper;

import errors.ErrorReporter;

import geometry.PackedPair;

import lists.EmptyListHolder;
import lists.ListOps;

import semantics.CountPair;
import semantics.SemanticsConfigEntry;
import semantics.SemanticsKeys;

import java.util.ArrayList;
import java.util.List;

public abstract class CollectionItemInfoHelper {
    /**
     * Reduces the horizontal and vertical gaps between consecutive entries and returns false
     * unless the vertical part of the result is smaller than the horizontal part.
     */
    public static final boolean isCollectionContiguous(ArrayList entries) {
        // With fewer than two entries there are no gaps to measure, so the method returns true.
        if (entries.size() >= 2) {
            List gaps;
            if (entries.size() <= 1) {
                gaps = EmptyListHolder.EMPTY;
            } else {
                ArrayList pairs = new ArrayList<>();
                Object previous = entries.get(0);
                // Index runs from 1 to the last index, so a list of n entries yields n-1 gaps, one
                // for each (previous, current) pair.
                int last = ListIndices.lastIndex(entries);
                int index = 0;
                while (index < last) {
                    index++;
                    Object current = entries.get(index);
                    SemanticsConfigEntry currentEntry = (SemanticsConfigEntry) current;
                    SemanticsConfigEntry previousEntry = (SemanticsConfigEntry) previous;
                    // An offset packs x as float bits in the high 32 bits and y in the low 32
                    // bits. Both gaps are absolute differences, so the order of a pair doesn't
                    // change them.
                    float dx = Math.abs(Float.intBitsToFloat((int) (previousEntry.getOffset().packedValue() >> 32))
                            - Float.intBitsToFloat((int) (currentEntry.getOffset().packedValue() >> 32)));
                    float dy = Math.abs(Float.intBitsToFloat((int) (previousEntry.getOffset().packedValue() & 0xffffffffL))
                            - Float.intBitsToFloat((int) (currentEntry.getOffset().packedValue() & 0xffffffffL)));
                    // The gap is repacked in the same layout, with dx high and dy low; offsets
                    // (0,0) and (30,4) give dx 30 and dy 4.
                    long packed = (long) Float.floatToRawIntBits(dx) << 32 | Float.floatToRawIntBits(dy) & 0xffffffffL;
                    pairs.add(new PackedPair(packed));
                    previous = current;
                }
                gaps = pairs;
            }
            long reduced;
            // Two entries give exactly one gap, which is used as it is without calling
            // PackedPair.combine.
            if (gaps.size() == 1) {
                reduced = ((PackedPair) ListOps.first(gaps)).value;
            } else {
                if (gaps.isEmpty()) {
                    ErrorReporter.report("Empty collection can't be reduced.");
                }
                // Folds the gaps from left to right with PackedPair.combine, starting from the
                // first gap and passing each later gap as the second argument.
                Object accumulator = ListOps.first(gaps);
                int last = ListIndices.lastIndex(gaps);
                if (1 <= last) {
                    int index = 1;
                    while (true) {
                        long next = ((PackedPair) gaps.get(index)).value;
                        long combined = PackedPair.combine(((PackedPair) accumulator).value, next);
                        accumulator = new PackedPair(combined);
                        if (index == last) {
                            break;
                        }
                        index++;
                    }
                }
                reduced = ((PackedPair) accumulator).value;
            }
            float horizontal = Float.intBitsToFloat((int) (reduced >> 32));
            // Compares the low (vertical) half with the high (horizontal) half. A single gap of dx
            // 30 and dy 4 returns true because 4 < 30, while dx 5 and dy 20 returns false; a NaN
            // half also makes the test fail and returns false.
            if (!(Float.intBitsToFloat((int) (0xffffffffL & reduced)) < horizontal)) {
                return false;
            }
        }
        return true;
    }

    public static final void applyCollectionItemInfo(SemanticsConfigEntry entry, NodeWrapper wrapper) {
        SemanticsConfigEntry parent;
        Object traversalIndex = entry.getConfig().props.get(SemanticsKeys.traversalIndex);
        // Any value stored under the traversal index key is rejected.
        if (traversalIndex != null) {
            throw new ClassCastException();
        }

        // Without a parent there is no enclosing collection, so the node is left unchanged.
        parent = entry.getParent();
        if (parent != null) {

            Object horizontalScrollAxisRange = parent.getConfig().props.get(SemanticsKeys.horizontalScrollAxisRange);
            // The parent must carry a horizontal scroll range, or no collection-item info is set.
            if (horizontalScrollAxisRange != null) {

                Object verticalScrollAxisRange = parent.getConfig().props.get(SemanticsKeys.verticalScrollAxisRange);
                // The vertical range is read as a CountPair. A missing range passes, but a present
                // one with a negative first or second value blocks the update.
                CountPair counts = (CountPair) verticalScrollAxisRange;
                if (counts == null || counts.first >= 0 && counts.second >= 0) {

                    if (entry.getConfig().props.contains(SemanticsKeys.collectionItemInfo)) {

                        ArrayList collectedChildren = new ArrayList();

                        // Gathers the parent's descendants, not only its direct children, and
                        // keeps those that also carry the collection-item key.
                        List deepRecursiveChildren = SemanticsConfigEntry.deepRecursiveChildren(4, parent);
                        int size = deepRecursiveChildren.size();
                        int parentCount2 = 0;

                        for (int index = 0; index < size; index++) {

                            SemanticsConfigEntry entry2 = (SemanticsConfigEntry) deepRecursiveChildren.get(index);
                            if (entry2.getConfig().props.contains(SemanticsKeys.collectionItemInfo)) {
                                collectedChildren.add(entry2);
                                // parentCount2 counts items that come before this entry in the
                                // traversal; this entry and later items are collected but not
                                // counted.
                                if (!collectedChildren.contains(entry)) {
                                    parentCount2++;
                                }
                            }
                        }
                        // If no descendant carries the key, the node gets no collection-item info.
                        if (collectedChildren.isEmpty()) {
                            return;
                        }
                        boolean contiguous = isCollectionContiguous(collectedChildren);
                        // A horizontal spread puts all items in one row. With three earlier
                        // items and contiguous true, the row is 0 and the column is 3; otherwise
                        // the row is 3 and the column is 0.
                        int rowIndex = contiguous ? 0 : parentCount2;
                        int columnIndex = contiguous ? parentCount2 : 0;

                        Object entryCollectionItemInfo = entry.getConfig().props.get(SemanticsKeys.collectionItemInfo);
                        // A null stored value is read as false before the Boolean cast.
                        if (entryCollectionItemInfo == null) {
                            entryCollectionItemInfo = Boolean.FALSE;
                        }
                        // The arguments follow obtain(rowIndex, rowSpan, columnIndex, columnSpan,
                        // heading, selected): both spans are 1, heading is false and the stored
                        // Boolean becomes the selected flag.
                        AccessibilityNodeInfo.CollectionItemInfo collectionItemInfo = AccessibilityNodeInfo.CollectionItemInfo.obtain(
                                rowIndex, 1, columnIndex, 1, false, ((Boolean) entryCollectionItemInfo).booleanValue());
                        wrapper.info.setCollectionItemInfo(collectionItemInfo);
                    }
                }
            }
        }
    }
}
