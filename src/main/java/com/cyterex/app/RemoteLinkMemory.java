package com.cyterex.app;

import java.util.HashSet;
import java.util.LinkedHashMap;

import k4.C_2;

/**
 * Runtime state of the remote link, kept apart from the objects that use it.
 */
public final class RemoteLinkMemory {

    public static final int $stable = 8;

    public RemoteLinkMemory() {
        k4.w0_2 job = C_2.d();
        r4.e_2 dispatcher = k4.M.a;
        execScope = C_2.c(B2.E5_2.c(job, p4.m_2.a));
    }

    /** commandId -> unacked command. */
    private final LinkedHashMap<String, PendingAck> pendingAcks = new LinkedHashMap<>();

    /** commandIds currently in flight. */
    private final HashSet<String> inFlight = new HashSet<>();

    private long backoffUntilMs;

    private long registerBackoffMs;

    /** Time of the last forced register. */
    private long lastForcedRegisterMs;

    /** Whether a new code has been minted. */
    private boolean freshCodeMinted;

    public final long getBackoffUntilMs$app_directRelease() { return backoffUntilMs; }

    public final long getRegisterBackoffMs$app_directRelease() { return registerBackoffMs; }

    public final long getLastForcedRegisterMs$app_directRelease() { return lastForcedRegisterMs; }

    public final boolean getFreshCodeMinted$app_directRelease() { return freshCodeMinted; }

    public final void setBackoffUntilMs$app_directRelease(long value) { this.backoffUntilMs = value; }

    public final void setRegisterBackoffMs$app_directRelease(long value) { this.registerBackoffMs = value; }

    public final void setLastForcedRegisterMs$app_directRelease(long value) { this.lastForcedRegisterMs = value; }

    public final void setFreshCodeMinted$app_directRelease(boolean value) { this.freshCodeMinted = value; }

    /** Scope for command execution work. */
    private final k4.A_2 execScope;

    public final k4.A_2 getExecScope$app_directRelease() { return execScope; }

    public final LinkedHashMap<String, PendingAck> getPendingAcks$app_directRelease() { return pendingAcks; }

    public final HashSet<String> getInFlight$app_directRelease() { return inFlight; }
}
