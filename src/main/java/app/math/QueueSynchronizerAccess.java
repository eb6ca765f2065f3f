/*
 * Declares abstract atomic hooks over a PendingFuture and its WaiterNode chain. These are three
 * compare-and-set operations plus two plain setters, all left to subclasses.
 */
package app.math;

import futures.CompletionListener;
import futures.PendingFuture;
import futures.WaiterNode;

/**
 * Atomic update operations on a pending future's state and its waiter nodes.
 */
public abstract class QueueSynchronizerAccess {
   public abstract boolean casOwner(PendingFuture future, CompletionListener listener);

   public abstract boolean casValue(PendingFuture future, Object expected, Object update);

   public abstract boolean casNext(PendingFuture future, WaiterNode expected, WaiterNode update);

   public abstract void setPrev(WaiterNode node, WaiterNode prev);

   public abstract void setOwnerThread(WaiterNode node, Thread thread);
}
