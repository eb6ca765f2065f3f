/*
 * Runs one of two DualCameraSource calls as a Runnable: opcode 0 calls stopAll, and any other
 * value calls drawWithRotation.
 */
package com.cyterex.app;

/**
 * Runnables bound to a DualCameraSource, selected by opcode.
 */
public final class DualCameraRunnable implements Runnable {
    public final int opCode;
    public final DualCameraSource source;

    public DualCameraRunnable(DualCameraSource source, int opCode) {
        this.opCode = opCode;
        this.source = source;
    }

    @Override
    public void run() {
        // Only exactly 0 stops; opcode 1 or -1 both draw.
        if (opCode == 0) {
            source.stopAll();
        } else {
            source.drawWithRotation();
        }
    }
}
