/*
 * Abstract policy over a SharedFlowBase: accepts tests whether it applies to an owner, and split
 * returns continuations for it.
 */
package flow.internal;

import coroutines.Continuation;

public abstract class Partitioner {
    public abstract Continuation[] split(SharedFlowBase owner);

    public abstract boolean accepts(SharedFlowBase owner);
}
