/*
 * Socket.IO Emitter.Listener bound to one StreamlabsTips instance. The kind picks the handler that
 * receives the event's raw argument array: connect (0), disconnect (1), connect error (2), or the
 * general event handler for any other kind.
 */
package com.cyterex.app;

import io.socket.emitter.Emitter;

public final class SocketEventListener implements Emitter.Listener {
    public final int kind;
    public final StreamlabsTips tips;

    public SocketEventListener(StreamlabsTips streamlabsTips, int kind) {
        this.kind = kind;
        this.tips = streamlabsTips;
    }

    @Override
    public final void call(Object[] objArr) {
        // The argument array is passed through untouched, and each branch returns after exactly
        // one handler call.
        switch (this.kind) {
            case 0:
                StreamlabsTips.onConnect(this.tips, objArr);
                return;
            case 1:
                StreamlabsTips.onDisconnect(this.tips, objArr);
                return;
            case 2:
                StreamlabsTips.onConnectError(this.tips, objArr);
                return;
            default:
                StreamlabsTips.onEvent(this.tips, objArr);
                return;
        }
    }
}
