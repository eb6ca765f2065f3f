/*
 * CancellationException with a given message and an always-empty stack trace, so throwing it skips
 * capturing frames.
 */
package flow.internal;

import java.util.concurrent.CancellationException;

public final class FlowCancellation extends CancellationException {
    public FlowCancellation(String str) {
        super(str);
    }

    @Override
    public final Throwable fillInStackTrace() {
        setStackTrace(new StackTraceElement[0]);
        return this;
    }
}
