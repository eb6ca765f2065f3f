/*
 * Exposes six RemoteRuntime reads as zero-argument functions selected by opcode.
 */
package com.cyterex.app;

import kotlin.jvm.functions.Function0;

public final class RemoteRuntimeThunk implements Function0 {
    public final int opCode;
    public final RemoteRuntime runtime;
    public RemoteRuntimeThunk(RemoteRuntime runtime, int opCode) { this.opCode = opCode; this.runtime = runtime; }
    @Override public Object invoke() {
        switch (opCode) {
            // Returns the result of getObs itself, while opcode 3 calls getObs on
            // delegatingHooks() and invokes what that returns.
            case 0: return runtime.getObs();
            // delegatingHooks() is called again on every invoke, so nothing is cached in this
            // object.
            case 1: return runtime.delegatingHooks().getStopStream().invoke();
            case 2: return runtime.delegatingHooks().getReloadOverlay().invoke();
            case 3: return runtime.delegatingHooks().getObs().invoke();
            case 4: return runtime.delegatingHooks().getRemoteStartAllowed().invoke();
            default: return runtime.delegatingHooks().isForeground().invoke();
        }
    }
}
