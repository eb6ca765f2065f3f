/*
 * Defines thirteen string constants for remote-control command names and gathers all thirteen into
 * the set ALL. It also sets a default command time-to-live in seconds.
 */
package com.cyterex.app;

import java.util.Set;

/** Remote-control command names. */
public final class RemoteCmd {

    /**
     * Single shared instance; with the constructor private, getALL can be reached only through
     * this object.
     */
    public static final RemoteCmd INSTANCE = new RemoteCmd();

    private RemoteCmd() {}

    public static final String SET_SCENE = "set_scene";
    public static final String MUTE = "mute";
    public static final String TORCH = "torch";
    public static final String ZOOM = "zoom";
    public static final String BITRATE_CAP = "bitrate_cap";
    public static final String RECORD = "record";
    public static final String RECONNECT = "reconnect";
    public static final String STOP = "stop";
    public static final String START = "start";
    public static final String SNAPSHOT = "snapshot";
    public static final String RELOAD_OVERLAY = "reload_overlay";
    public static final String CHAT = "chat";
    public static final String OBS_SCENE = "obs_scene";

    /**
     * A name added above must also be listed here, or it will be missing from ALL; the set
     * currently holds each of the thirteen names once.
     */
    public static final Set<String> ALL = kotlin.collections.SetsKt.setOf(new String[]{
            SET_SCENE, MUTE, TORCH, ZOOM, BITRATE_CAP,
            RECORD, RECONNECT, STOP, START, SNAPSHOT,
            RELOAD_OVERLAY, CHAT, OBS_SCENE});

    /** Default command time-to-live in seconds. */
    public static final int DEFAULT_TTL_SEC = 45;

    public static final int $stable;

    static {
        $stable = 8;
    }

    /** Returns the set of all command types. */
    public Set<String> getALL() { return ALL; }
}
