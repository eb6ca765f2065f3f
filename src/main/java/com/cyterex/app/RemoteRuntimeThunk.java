package com.cyterex.app;

import kotlin.jvm.functions.Function0;

public final class RemoteRuntimeThunk implements Function0 {
    public final int opCode;
    public final RemoteRuntime runtime;
    public RemoteRuntimeThunk(RemoteRuntime runtime, int opCode) { this.opCode = opCode; this.runtime = runtime; }
    @Override public Object invoke() {
        switch (opCode) {
            case 0: return MainActivityKt.createObsRemote(runtime);
            case 1: return RemoteRuntime.stopStream(runtime);
            case 2: return RemoteRuntime.reloadOverlay(runtime);
            case 3: return RemoteRuntime.resolveObs(runtime);
            case 4: return RemoteRuntime.isRemoteStartAllowed(runtime);
            default: return RemoteRuntime.isForeground(runtime);
        }
    }
}
