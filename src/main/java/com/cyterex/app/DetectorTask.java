/*
 * Runnable that binds a DetectorHub to one Detector so that a single hub operation can be handed
 * off and carried out later. Mode 0 runs the detector, 1 resets it, 2 adds it, and any other value
 * removes it.
 */
package com.cyterex.app;

public final class DetectorTask implements Runnable {
    public final int mode;
    public final DetectorHub hub;
    public final Detector detector;

    public DetectorTask(DetectorHub detectorHub, Detector detector, int i) {
        this.mode = i;
        this.hub = detectorHub;
        this.detector = detector;
    }

    @Override
    public final void run() {
        // Each branch returns right after its call, so exactly one hub operation happens per
        // run().
        switch (this.mode) {
            case 0:
                DetectorHub.runDetector(this.hub, this.detector);
                return;
            case 1:
                DetectorHub.resetDetector(this.hub, this.detector);
                return;
            case 2:
                DetectorHub.addDetector(this.hub, this.detector);
                return;
            default:
                DetectorHub.removeDetector(this.hub, this.detector);
                return;
        }
    }
}
