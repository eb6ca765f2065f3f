package com.cyterex.app;

import java.util.HashSet;
import java.util.LinkedHashMap;


/**
 * Runtime state of the remote link, kept apart from the objects that use it.
 */
public final class RemoteLinkMemory {

    public static final int $stable = 8;

    public RemoteLinkMemory() {
        kotlinx.coroutines.CompletableJob job = kotlinx.coroutines.SupervisorKt.SupervisorJob(null);
        execScope = kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(job.plus(kotlinx.coroutines.Dispatchers.getIO()));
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

    public final long getBackoffUntilMs() { return backoffUntilMs; }

    public final long getRegisterBackoffMs() { return registerBackoffMs; }

    public final long getLastForcedRegisterMs() { return lastForcedRegisterMs; }

    public final boolean getFreshCodeMinted() { return freshCodeMinted; }

    public final void setBackoffUntilMs(long value) { this.backoffUntilMs = value; }

    public final void setRegisterBackoffMs(long value) { this.registerBackoffMs = value; }

    public final void setLastForcedRegisterMs(long value) { this.lastForcedRegisterMs = value; }

    public final void setFreshCodeMinted(boolean value) { this.freshCodeMinted = value; }

    /** Scope for command execution work. */
    private final kotlinx.coroutines.CoroutineScope execScope;

    public final kotlinx.coroutines.CoroutineScope getExecScope() { return execScope; }

    public final LinkedHashMap<String, PendingAck> getPendingAcks() { return pendingAcks; }

    public final HashSet<String> getInFlight() { return inFlight; }
}
