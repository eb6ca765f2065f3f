/*
 * Flow that can be rebuilt through fuse with a different context, buffer capacity and overflow
 * policy.
 */
package flow.internal;

import channels.OverflowPolicy;
import coroutines.CoroutineContext;
import flows.Flow;

public interface Fusible extends Flow {
    Flow fuse(CoroutineContext context, int capacity, OverflowPolicy onBufferOverflow);
}
