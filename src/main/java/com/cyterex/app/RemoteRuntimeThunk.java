package com.cyterex.app;

import kotlin.jvm.functions.Function0;

public final class RemoteRuntimeThunk implements Function0 {
    public final int opCode;
    public final RemoteRuntime runtime;
    public RemoteRuntimeThunk(RemoteRuntime runtime, int opCode) { this.opCode = opCode; this.runtime = runtime; }
    @Override public Object invoke() {
        switch (opCode) {
            case 0: return runtime.getObs();
            case 1: { RemoteHooks h = runtime.getHooks(); if (h != null) h.getStopStream().invoke(); else runtime.getEngine().stopLive(true); return kotlin.Unit.INSTANCE; }
            case 2: { RemoteHooks h = runtime.getHooks(); if (h != null) h.getReloadOverlay().invoke(); return kotlin.Unit.INSTANCE; }
            case 3: { RemoteHooks h = runtime.getHooks(); return h != null ? h.getObs().invoke() : runtime.getObs(); }
            case 4: { RemoteHooks h = runtime.getHooks(); return h != null ? h.getRemoteStartAllowed().invoke() : Boolean.FALSE; }
            default: { RemoteHooks h = runtime.getHooks(); return h != null ? h.isForeground().invoke() : Boolean.FALSE; }
        }
    }
}
