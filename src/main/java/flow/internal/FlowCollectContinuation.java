/*
 * Holds the saved state of a collect that switches context: it keeps the collector, flow and
 * context across a suspension, and on resumption records the result and re-enters
 * ContextSwitch.withContextUndispatched with itself.
 */
package flow.internal;

import continuations.ContinuationImpl;
import coroutines.Continuation;
import coroutines.CoroutineContext;

public final class FlowCollectContinuation extends ContinuationImpl {
    /**
     * Stores the value passed to invokeSuspend.
     */
    public Object result;
    public int label;
    public Object savedCollector;
    public Object savedFlow;
    public CoroutineContext savedContext;

    public FlowCollectContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sign bit marks this call as a resumption
        this.label |= Integer.MIN_VALUE;
        return ContextSwitch.withContextUndispatched(null, null, null, null, this);
    }
}
