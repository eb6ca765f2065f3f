/*
 * Continuation that sends every resume to a FlowCollectContinuation while reporting its own
 * context. It exposes that continuation as its caller frame, so stack-frame walking continues
 * through it.
 */
package flow.internal;

import continuations.CoroutineStackFrame;
import coroutines.Continuation;
import coroutines.CoroutineContext;

public final class CallerFrameContinuation implements Continuation, CoroutineStackFrame {
    public final FlowCollectContinuation continuation;
    public final CoroutineContext context;

    public CallerFrameContinuation(FlowCollectContinuation flowCollectContinuation, CoroutineContext context) {
        this.continuation = flowCollectContinuation;
        this.context = context;
    }

    @Override
    public final CoroutineStackFrame getCallerFrame() {
        return this.continuation;
    }

    /**
     * Returns the context given at construction, not the wrapped continuation's context.
     */
    @Override
    public final CoroutineContext getContext() {
        return this.context;
    }

    @Override
    public final void resumeWith(Object obj) {
        this.continuation.resumeWith(obj);
    }
}
