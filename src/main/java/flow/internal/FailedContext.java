/*
 * Context that pairs a CoroutineContext with the Throwable it failed with. All four operations
 * forward to the wrapped context, so lookups, folding, key removal and addition behave exactly as
 * on the original.
 */
package flow.internal;

import coroutines.CoroutineContext;
import coroutines.Element;
import coroutines.Key;
import functions.Function2;

public final class FailedContext implements CoroutineContext {
    public final CoroutineContext context;
    public final Throwable error;

    public FailedContext(CoroutineContext context, Throwable th) {
        this.context = context;
        this.error = th;
    }

    @Override
    public final Object fold(Object obj, Function2 function2) {
        return this.context.fold(obj, function2);
    }

    @Override
    public final Element get(Key key) {
        return this.context.get(key);
    }

    @Override
    public final CoroutineContext minusKey(Key key) {
        return this.context.minusKey(key);
    }

    /**
     * The result is the wrapped context's own sum, so the error is not carried into the combined
     * context.
     */
    @Override
    public final CoroutineContext plus(CoroutineContext other) {
        return this.context.plus(other);
    }
}
