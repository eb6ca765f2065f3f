/*
 * Runs a callable after a one-time initializer and delivers its result or failure to a result
 * sink. If the watched task has been canceled, only the cancel callback fires instead.
 */
package app.vision.legacy;

import app.codec.ListenerAdapter;

import app.errors.TaskExecutionException;

import app.tasks.CancelCallback;
import app.tasks.ResultSink;
import app.tasks.TaskResult;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

public final class GuardedCallableRunnable implements Runnable {
    public final CancelCallback onCancel;
    public final ListenerAdapter cancellation;
    public final ResultSink callback;
    public final Callable callable;
    public final Initializer initializer;

    public GuardedCallableRunnable(Initializer initializer, ListenerAdapter adapter, CancelCallback cancelCallback, Callable callable, ResultSink resultSink) {
        this.initializer = initializer;
        this.cancellation = adapter;
        this.onCancel = cancelCallback;
        this.callable = callable;
        this.callback = resultSink;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Callable callable = this.callable;
        ResultSink resultSink = this.callback;
        Initializer initializer = this.initializer;
        TaskResult task = (TaskResult) this.cancellation.task;
        boolean canceled = task.isCanceled();
        CancelCallback onCancel = this.onCancel;
        // Cancellation is checked before initializing, before the call, after the call and on
        // failure. Once it is seen at any of these points, nothing is delivered to the sink.
        if (canceled) {
            onCancel.onCanceled();
            return;
        }
        AtomicBoolean initialized = (AtomicBoolean) initializer.initialized;
        try {
            Object result;
            try {
                // one-time initialization before the first call
                if (!initialized.get()) {
                    initializer.initialize();
                    // The flag is set only after initialize returns normally, so an initialize
                    // that throws runs again on the next attempt.
                    initialized.set(true);
                }
                if (task.isCanceled()) {
                    onCancel.onCanceled();
                    return;
                }
                result = callable.call();
            } catch (RuntimeException e) {
                // A RuntimeException from initialize or the call becomes a TaskExecutionException
                // with code 13. The outer catch then sends it to the sink, the same as a checked
                // exception.
                throw new TaskExecutionException(13, "Internal error has occurred when executing ML Kit tasks", e);
            }
            if (task.isCanceled()) {
                onCancel.onCanceled();
                return;
            }
            resultSink.setResult(result);
        } catch (Exception e) {
            // A failure seen after cancellation is dropped, and the cancel callback fires instead.
            if (task.isCanceled()) {
                onCancel.onCanceled();
            } else {
                resultSink.setException(e);
            }
        }
    }
}
