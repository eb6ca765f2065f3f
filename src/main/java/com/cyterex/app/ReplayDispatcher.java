/*
 * Binds one int argument to a one-argument callback. Cases 0 to 2 pass it, with a ReplayStatus, to
 * the ReplayController helper for trigger seconds, countdown or buffered seconds; other indexes
 * pass it with an SRT DataPacket to PacketRetransmission.
 */
package com.cyterex.app;

import com.pedro.srt.srt.PacketRetransmission;
import com.pedro.srt.srt.packets.DataPacket;

// Shared lambda class: caseIndex selects which call invoke makes.
public final class ReplayDispatcher implements a4.c_2 {
    public final int caseIndex;
    public final int argument;

    public ReplayDispatcher(final int argument, final int caseIndex) {
        this.caseIndex = caseIndex;
        this.argument = argument;
    }

    @Override
    public final Object invoke(final Object o) {
        // Only the default branch expects a DataPacket, so passing a ReplayStatus with index 3
        // throws ClassCastException.
        switch (this.caseIndex) {
            default: {
                return PacketRetransmission.a(this.argument, (DataPacket) o);
            }
            case 0: {
                return ReplayController.withTriggerSec(this.argument, (ReplayStatus)o);
            }
            case 1: {
                return ReplayController.withCountdown(this.argument, (ReplayStatus)o);
            }
            case 2: {
                return ReplayController.withBufferedSec(this.argument, (ReplayStatus)o);
            }
        }
    }
}
