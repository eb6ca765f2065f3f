/*
 * Walks a MemberMap's linked nodes from header.next until it returns to the header sentinel. It
 * fails fast if the map's modCount changes by any route other than this iterator's remove. remove
 * delegates to MemberMap.removeNode and then resynchronizes the expected count, so iteration can
 * continue afterwards.
 */
package app.encoders;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates a {@link MemberMap}'s nodes in link order; mode 1 yields each node's key,
 * any other mode the nodes themselves.
 */
public final class MemberIterator implements Iterator {
    public final int mode;
    public final MemberMap map;
    public MemberNode pendingNode;
    public MemberNode lastReturned;
    /**
     * Taken from map.modCount at creation and again after each remove; a mismatch in nextNode
     * means the map changed underneath.
     */
    public int expectedModCount;

    public MemberIterator(MemberMap map, int mode) {
        this.mode = mode;
        this.map = map;
        pendingNode = map.header.next;
        lastReturned = null;
        expectedModCount = map.modCount;
    }

    public final Object nextObject() {
        return nextNode();
    }

    public final MemberNode nextNode() {
        MemberNode node = pendingNode;
        MemberMap owner = map;
        // The exhaustion check comes first, so an exhausted iterator throws NoSuchElementException
        // even after a concurrent change.
        if (node == owner.header) {
            throw new NoSuchElementException();
        }
        if (owner.modCount != expectedModCount) {
            throw new ConcurrentModificationException();
        }
        pendingNode = node.next;
        lastReturned = node;
        return node;
    }

    @Override
    public final boolean hasNext() {
        return pendingNode != map.header;
    }

    @Override
    public Object next() {
        switch (mode) {
            case 1:
                return nextNode().key;
            default:
                return nextObject();
        }
    }

    @Override
    public final void remove() {
        MemberNode node = lastReturned;
        if (node == null) {
            throw new IllegalStateException();
        }
        MemberMap owner = map;
        owner.removeNode(node, true);
        // Clearing lastReturned forbids a second remove until next is called again.
        lastReturned = null;
        expectedModCount = owner.modCount;
    }
}
