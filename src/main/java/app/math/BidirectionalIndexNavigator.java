/*
 * Implements the four moves on top of two abstract single steps, stepForward and stepBackward,
 * which subclasses supply and which use -1 for "no neighbour".
 */
package app.math;

import navigation.BidirectionalNavigator;

public abstract class BidirectionalIndexNavigator implements BidirectionalNavigator {
    @Override
    public int previous(int current) {
        return stepBackward(current);
    }

    @Override
    public int next(int current) {
        return stepForward(current);
    }

    /**
     * Returns the next index only when that index has a successor too; with stepForward(4)=5 and
     * stepForward(5)=-1, nextIfNotLast(4) gives -1 because 5 is last.
     */
    @Override
    public int nextIfNotLast(int current) {
        int next = stepForward(current);
        if (next == -1) {
            return -1;
        }
        if (stepForward(next) == -1) {
            return -1;
        }
        return next;
    }

    /**
     * Mirrors nextIfNotLast, giving -1 when the previous index is missing or has no predecessor.
     */
    @Override
    public int previousIfNotFirst(int current) {
        int prev = stepBackward(current);
        if (prev == -1) {
            return -1;
        }
        if (stepBackward(prev) == -1) {
            return -1;
        }
        return prev;
    }

    public abstract int stepBackward(int current);

    public abstract int stepForward(int current);
}
