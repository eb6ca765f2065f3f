/*
 * Saved state of a suspended EventEmitter.emit call: on resumption it stores the result, flags the
 * label and calls emit again on the same emitter, passing itself as the continuation.
 */
package flow.internal;

import continuations.ContinuationImpl;
import coroutines.Continuation;
import inference.EventEmitter;

public final class EmitContinuation extends ContinuationImpl {
    public Object savedValue;
    public Object result;
    public int label;
    public final EventEmitter emitter;

    public EmitContinuation(EventEmitter emitter, Continuation continuation) {
        super(continuation);
        this.emitter = emitter;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sign bit marks this call as a resumption
        this.label |= Integer.MIN_VALUE;
        return this.emitter.emit(null, this);
    }
}
