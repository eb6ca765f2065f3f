/*
 * Holds only constants for an obs-websocket client: backoff bounds in milliseconds, socket
 * timeouts, the ping interval, a close code and message op codes.
 */
package com.cyterex.app;

public final class ObsWebSocketKt {
    private static final long BACKOFF_MAX_MS = 10000L;
    private static final long BACKOFF_MIN_MS = 500L;
    private static final int CONNECT_TIMEOUT_MS = 10000;
    /**
     * 4009 is the obs-websocket close code for failed authentication.
     */
    private static final int OBS_CLOSE_AUTH_FAILED = 4009;
    // Коды операций протокола obs-websocket.
    private static final int OBS_OP_EVENT = 5;
    private static final int OBS_OP_HELLO = 0;
    private static final int OBS_OP_IDENTIFIED = 2;
    private static final int OBS_OP_IDENTIFY = 1;
    private static final int OBS_OP_REIDENTIFY = 3;
    private static final int OBS_OP_REQUEST = 6;
    private static final int OBS_OP_REQUEST_BATCH = 8;
    private static final int OBS_OP_REQUEST_BATCH_RESPONSE = 9;
    private static final int OBS_OP_REQUEST_RESPONSE = 7;
    private static final long PING_INTERVAL_MS = 10000L;
    private static final int READ_TIMEOUT_MS = 30000;
    private static final String TAG = "ObsWebSocket";
    // Опкод ping-кадра WebSocket.
    private static final int WS_OP_PING = 9;
}
