/*
 * Saves the state of a suspended SemanticsUpdater call. On resumption, invokeSuspend records the
 * incoming value in result, sets the sign bit of flags and calls machine.update with this frame,
 * whose fields the machine reads and writes.
 */
package coroutine;

import R3.c_2;

import state.Context2;

public final class SuspendFrame extends c_2 {

    public final SemanticsUpdater machine;
    public Object result;
    public int flags;
    public Context2 context;
    public SemanticsUpdater body;

    public SuspendFrame(SemanticsUpdater semanticsUpdater, c_2 continuation) {
        super(continuation);
        this.machine = semanticsUpdater;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit so the suspending function knows it is being resumed.
        this.flags |= Integer.MIN_VALUE;
        return machine.update(this);
    }
}
