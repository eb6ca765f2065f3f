/*
 * Runs tasks one at a time per thread, using a queue kept in ExecutorHolder.taskQueue. Kind 1
 * installs a fresh empty queue for the current thread and then runs its task; kind 0 needs that
 * queue to exist already and adds its task to it.
 */
package app.vision.legacy;

import app.common.ValidationUtils;

import java.util.ArrayDeque;
import java.util.Deque;

public final class SerialTask implements Runnable {
    public final int kind;
    public final Runnable task;

    public SerialTask(Runnable runnable, int i) {
        this.kind = i;
        this.task = runnable;
    }

    @Override
    public final void run() {
        Deque deque;
        switch (this.kind) {
            case 0:
                // queue on this thread; only the outermost call drains it, so nested tasks run one after another
                deque = (Deque) ExecutorHolder.taskQueue.get();
                ValidationUtils.checkNotNull(deque);
                Runnable runnable = this.task;
                deque.add(runnable);
                // A queue longer than one means an outer call on this thread is already draining
                // it. For example, A runs and adds B (size 2), B's call returns at once, and then
                // A's loop removes A and runs B.
                if (deque.size() > 1) {
                    break;
                } else {
                    do {
                        runnable.run();
                        deque.removeFirst();
                        runnable = (Runnable) deque.peekFirst();
                    } while (runnable != null);
                    break;
                }
            default:
                ThreadLocal threadLocal = ExecutorHolder.taskQueue;
                deque = new ArrayDeque();
                threadLocal.set(deque);
                this.task.run();
                break;
        }
    }
}
