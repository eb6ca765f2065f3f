/*
 * Wraps each thread's body in a kind 1 SerialTask, so every thread made by the delegate gets its
 * own task queue before its body starts.
 */
package app.vision.legacy;

import java.util.concurrent.ThreadFactory;

public final class SerialThreadFactory implements ThreadFactory {
    public final ThreadFactory delegate;

    public SerialThreadFactory(ThreadFactory threadFactory) {
        this.delegate = threadFactory;
    }

    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        return this.delegate.newThread(new SerialTask(runnable, 1));
    }
}
