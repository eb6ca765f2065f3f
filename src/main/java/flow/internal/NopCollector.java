/*
 * Shared collector that ignores every emitted value and returns Unit at once, so it never
 * suspends.
 */
package flow.internal;

import core.Unit;
import coroutines.Continuation;
import flows.FlowCollector;

public final class NopCollector implements FlowCollector {
    public static final NopCollector EMPTY = new NopCollector();

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        return Unit.INSTANCE;
    }
}
