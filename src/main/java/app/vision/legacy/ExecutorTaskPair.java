/*
 * Keeps an executor and a runnable together as one immutable pair; nothing here submits the
 * runnable.
 */
package app.vision.legacy;

import java.util.concurrent.Executor;

public final class ExecutorTaskPair {
    public final Executor executor;
    public final Runnable runnable;

    public ExecutorTaskPair(Executor executor, Runnable runnable) {
        this.executor = executor;
        this.runnable = runnable;
    }
}
