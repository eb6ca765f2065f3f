/*
 * Coroutine body that replaces the job held by a ConnectionState. It takes the previous job out of
 * the shared jobRef, launches a new ConnectBlock in the captured scope and tries to publish the
 * new job back into jobRef. create builds a fresh copy bound to the given scope, and invoke runs
 * that copy at once, so each call works on its own capturedScope. The Boolean result tells whether
 * this call's job was stored.
 */
package app.text;

import app.codec.ResultFactory;

import app.jobs.BuildersKt;
import app.jobs.CoroutineScope;
import app.jobs.Job;
import app.jobs.TapFrameLambda;

import app.base.Unit;

import app.suspend.Continuation;

import app.markers.CoroutineSingletons;

import app.lambda.SuspendLambda;

import app.functions.Function2;

public final class ConnectSuspendLambda extends SuspendLambda implements Function2 {
    public Object capturedScope;
    public final ConnectionState owner;

    public ConnectSuspendLambda(ConnectionState $owner, Continuation continuation) {
        super(2, continuation);
        this.owner = $owner;
    }

    @Override
    public Continuation create(Object obj, Continuation continuation) {
        ConnectSuspendLambda cscope = new ConnectSuspendLambda(this.owner, continuation);
        cscope.capturedScope = obj;
        return cscope;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        return ((ConnectSuspendLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultFactory.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.capturedScope;
        ConnectionState connectionState = this.owner;
        // getAndSet(null) reads and clears the slot in one atomic step, so two concurrent callers
        // cannot both receive the same previous job.
        TapFrameLambda old1 = (TapFrameLambda) connectionState.jobRef.getAndSet(null);
        // The new block receives the previous job, which may be null, together with the owning
        // state.
        ConnectBlock block = new ConnectBlock(old1, connectionState, null);
        Job created = BuildersKt.launch(coroutineScope, null, null, block, 3);
        boolean decided = false;
        // store the new job unless another one has been stored meanwhile
        while (!decided && !connectionState.jobRef.compareAndSet(null, created)) {
            if (connectionState.jobRef.get() != null) {
                decided = true;
            }
        }
        // When another job is already stored, the method returns false. In that case the job
        // launched above has still been started but is not kept in jobRef.
        if (decided) {
            return Boolean.valueOf(false);
        }
        return Boolean.valueOf(true);
    }
}
