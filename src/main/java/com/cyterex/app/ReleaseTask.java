/*
 * Runnable carrying an untyped target whose real type depends on the mode. It shuts down a
 * DetectorHub (0), stops the sensor on a SubPass (1) or on a GeometryPass (2), or runs an
 * RtmpIngestServer (any other value).
 */
package com.cyterex.app;

public final class ReleaseTask implements Runnable {
    public final int mode;
    public final Object target;

    public ReleaseTask(int i, Object obj) {
        this.mode = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        // The target is only cast when run() executes. A mismatch between mode and target type
        // therefore surfaces here as ClassCastException, not at construction.
        switch (this.mode) {
            case 0:
                DetectorHub.shutdown((DetectorHub) this.target);
                return;
            case 1:
                EffectChain.stopSensorQuietly((SubPass) this.target);
                return;
            case 2:
                GeometryPass.stopSensorOnPass((GeometryPass) this.target);
                return;
            default:
                RtmpIngestServer.runServer((RtmpIngestServer) this.target);
                return;
        }
    }
}
