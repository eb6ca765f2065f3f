/*
 * Implements ExecutorService, apart from execute, by forwarding each call to the delegate field,
 * which it reaches by casting this to ExecutorHolder. Any concrete subclass must therefore also be
 * an ExecutorHolder, or its first call fails with ClassCastException. All forwarding methods are
 * final, and results and exceptions pass through unchanged. close combines shutdown,
 * awaitTermination and shutdownNow, and all three act on that same delegate.
 */
package cydalor;

import app.vision.legacy.ExecutorHolder;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class DelegatingExecutorService implements ExecutorService, AutoCloseable {

  @Override
  public final List invokeAll(Collection collection) throws InterruptedException {
    return ((ExecutorHolder) this).delegate.invokeAll(collection);
  }

  @Override
  public final Object invokeAny(Collection collection) throws InterruptedException, ExecutionException {
    return ((ExecutorHolder) this).delegate.invokeAny(collection);
  }

  @Override
  public final Future submit(Runnable runnable) {
    return ((ExecutorHolder) this).delegate.submit(runnable);
  }


  @Override
  public final List invokeAll(Collection collection, long timeout, TimeUnit timeUnit) throws InterruptedException {
    return ((ExecutorHolder) this).delegate.invokeAll(collection, timeout, timeUnit);
  }

  @Override
  public final Object invokeAny(Collection collection, long timeout, TimeUnit timeUnit) throws InterruptedException, ExecutionException, TimeoutException {
    return ((ExecutorHolder) this).delegate.invokeAny(collection, timeout, timeUnit);
  }

  @Override
  public final Future submit(Runnable runnable, Object result) {
    return ((ExecutorHolder) this).delegate.submit(runnable, result);
  }


  @Override
  public final Future submit(Callable callable) {
    return ((ExecutorHolder) this).delegate.submit(callable);
  }


  @Override
  public final boolean awaitTermination(long timeout, TimeUnit timeUnit) throws InterruptedException {
    return ((ExecutorHolder) this).delegate.awaitTermination(timeout, timeUnit);
  }

  /**
   * Blocks until the delegate terminates: after shutdown it waits in one-day steps, and a false
   * return from awaitTermination just repeats the wait. This object is compared by identity with
   * the common ForkJoinPool, and if it is that pool it is left running.
   */
  @Override
  public final void close() {
    if ((ExecutorService) this != ForkJoinPool.commonPool()) {
      boolean isTerminated = isTerminated();
      if (!isTerminated) {
        shutdown();
        boolean interrupted = false;
        while (true) {
          if (isTerminated) {
            break;
          }
          try {
            isTerminated = awaitTermination(1, TimeUnit.DAYS);
          } catch (InterruptedException e) {
            // On the first interrupt, force shutdown and keep waiting.
            if (!interrupted) {
              // Only the first interrupt cancels tasks with shutdownNow; later interrupts are
              // absorbed and the wait goes on.
              shutdownNow();
              interrupted = true;
            }
          }
        }
        // Puts the swallowed interrupt back for callers. For example, one interrupt during the
        // wait gives a single shutdownNow, then termination, then the interrupt flag set again.
        if (interrupted) {
          Thread.currentThread().interrupt();
        }
      }
    }
  }

  @Override
  public final boolean isShutdown() {
    return ((ExecutorHolder) this).delegate.isShutdown();
  }

  @Override
  public final boolean isTerminated() {
    return ((ExecutorHolder) this).delegate.isTerminated();
  }

  @Override
  public final void shutdown() {
    ((ExecutorHolder) this).delegate.shutdown();
  }

  @Override
  public final List shutdownNow() {
    return ((ExecutorHolder) this).delegate.shutdownNow();
  }

  @Override
  public final String toString() {
    return ((ExecutorHolder) this).delegate.toString();
  }
}
