/*
 * Cancellation thrown when a flow is aborted because no more elements are needed; it carries in
 * owner the InferenceEventRecord it belongs to and always has an empty stack trace.
 */
package flow.internal;

import inference.InferenceEventRecord;

import java.util.concurrent.CancellationException;

public final class AbortFlowException extends CancellationException {
    /**
     * Transient, so serializing the exception leaves the record out.
     */
    public final transient InferenceEventRecord owner;

    public AbortFlowException(InferenceEventRecord inferenceEventRecord) {
        super("Flow was aborted, no more elements needed");
        this.owner = inferenceEventRecord;
    }

    @Override
    public final Throwable fillInStackTrace() {
        setStackTrace(new StackTraceElement[0]);
        return this;
    }
}
