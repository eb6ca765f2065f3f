/*
 * Forwards tasks to a delegate executor. When the delegate throws a RuntimeException, it reports
 * the failure and then rethrows it.
 */
package app.vision.legacy;

import app.codec.ListenerAdapter;

import app.tasks.CancelCallback;
import app.tasks.ResultSink;
import app.tasks.TaskResult;

import java.util.concurrent.Executor;

public final class FailureReportingExecutor implements Executor {
    public final CancelCallback onCancel;
    public final ListenerAdapter cancellation;
    public final ResultSink onFailure;
    public final Executor executor;

    public FailureReportingExecutor(Executor executor, ListenerAdapter adapter, CancelCallback cancelCallback, ResultSink resultSink) {
        this.executor = executor;
        this.cancellation = adapter;
        this.onCancel = cancelCallback;
        this.onFailure = resultSink;
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        Executor executor = this.executor;
        try {
            executor.execute(runnable);
        } catch (RuntimeException e) {
            // If the watched task is canceled, only the cancel callback fires; otherwise the
            // exception is set on the result sink. Either way the caller still receives the
            // exception.
            if (((TaskResult) this.cancellation.task).isCanceled()) {
                this.onCancel.onCanceled();
            } else {
                this.onFailure.setException(e);
            }
            throw e;
        }
    }
}
