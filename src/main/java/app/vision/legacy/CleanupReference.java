/*
 * Phantom reference that registers its referent with a queue and also carries a set and a Runnable
 * for whatever code later polls that queue.
 */
package app.vision.legacy;

import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;
import java.util.Set;

public final class CleanupReference extends PhantomReference {
    public final Runnable cleanupAction;
    public final Set trackedSet;

    public CleanupReference(Object referent, ReferenceQueue referenceQueue, Set set, Runnable runnable) {
        super(referent, referenceQueue);
        this.trackedSet = set;
        this.cleanupAction = runnable;
    }
}
