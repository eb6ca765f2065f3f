/*
 * Collector that forwards each emitted value to an OutputChannel through send.
 */
package flow.internal;

import channels.OutputChannel;
import core.Unit;
import coroutines.Continuation;
import flows.FlowCollector;
import intrinsics.CoroutineSingletons;

public final class DelegatingCollector implements FlowCollector {
    public final OutputChannel channel;

    public DelegatingCollector(OutputChannel channel) {
        this.channel = channel;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        Object result = this.channel.send(continuation, obj);
        // If send suspends, emit suspends too; otherwise the send result is replaced by Unit.
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }
}
