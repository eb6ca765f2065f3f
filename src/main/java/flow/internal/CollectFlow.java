/*
 * Flow operator that collects its upstream directly into the downstream collector, with no
 * transformation. Fusing it with a new context, capacity or overflow policy builds a fresh
 * CollectFlow over the same upstream.
 */
package flow.internal;

import channels.OverflowPolicy;
import core.Unit;
import coroutines.Continuation;
import coroutines.CoroutineContext;
import flows.Flow;
import flows.FlowCollector;
import intrinsics.CoroutineSingletons;

public final class CollectFlow extends FlowOperator {
    @Override
    public final FlowOperator fuse(CoroutineContext context, int capacity, OverflowPolicy onBufferOverflow) {
        return new CollectFlow(flow, context, capacity, onBufferOverflow);
    }

    @Override
    public final Flow getFlow() {
        return flow;
    }

    public CollectFlow(Flow flow, CoroutineContext context, int capacity, OverflowPolicy onBufferOverflow) {
        super(flow, context, capacity, onBufferOverflow);
    }

    @Override
    public final Object collectTo(FlowCollector collector, Continuation continuation) {
        Object collect = flow.collect(collector, continuation);
        // A suspended marker is passed back so the caller suspends too; any other result is
        // replaced by Unit, so the upstream's return value is dropped.
        return collect == CoroutineSingletons.COROUTINE_SUSPENDED ? collect : Unit.INSTANCE;
    }
}
