/*
 * Flow operator that collects inside a coroutineScope, running a CollectBlock that receives this
 * operator, with its stored three-argument suspend transform, and the downstream collector. fuse
 * rebuilds it with the same transform and upstream but a new context, capacity and overflow
 * policy.
 */
package flow.internal;

import channels.OverflowPolicy;
import continuations.SuspendLambda;
import core.Unit;
import coroutines.Continuation;
import coroutines.CoroutineContext;
import flows.Flow;
import flows.FlowCollector;
import functions.Function3;
import intrinsics.CoroutineSingletons;
import scopes.ScopeBuilders;

public final class ChannelCollectFlow extends FlowOperator {
    public final SuspendLambda transform;

    @Override
    public final FlowOperator fuse(CoroutineContext context, int capacity, OverflowPolicy onBufferOverflow) {
        return new ChannelCollectFlow((Function3) this.transform, this.flow, context, capacity, onBufferOverflow);
    }

    public ChannelCollectFlow(Function3 block, Flow flow, CoroutineContext context, int capacity, OverflowPolicy onBufferOverflow) {
        super(flow, context, capacity, onBufferOverflow);
        // The block is stored as a SuspendLambda, so a Function3 that is not one fails here with
        // ClassCastException.
        this.transform = (SuspendLambda) block;
    }

    @Override
    public final Object collectTo(FlowCollector collector, Continuation continuation) {
        Object result = ScopeBuilders.coroutineScope(new CollectBlock(this, collector, null), continuation);
        // The suspended marker propagates; any other scope result becomes Unit.
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }
}
