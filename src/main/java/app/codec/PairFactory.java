/*
 * Builds a Pair holding the two arguments in the given order.
 */
package app.codec;

import K3.Pair;

public abstract class PairFactory {
    public static final Pair newPair(Object first, Object second) {
        return new Pair(first, second);
    }
}
