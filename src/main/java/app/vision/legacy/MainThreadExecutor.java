/*
 * Executes each task by posting it to AppContext's handler, so the task runs later on that
 * handler's thread.
 */
package app.vision.legacy;

import java.util.concurrent.Executor;

public enum MainThreadExecutor implements Executor {
    INSTANCE;

    @Override // java.util.concurrent.Executor
    public void execute(Runnable runnable) {
        AppContext.getInstance().handler.post(runnable);
    }
}
