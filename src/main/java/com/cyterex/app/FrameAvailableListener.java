/*
 * Routes SurfaceTexture frame-available callbacks to a shared PipRenderer, so that one renderer
 * can listen to two textures. The variant fixed at construction decides whether each frame is
 * reported as primary or secondary, and the texture that fired is passed along.
 */
package com.cyterex.app;

import android.graphics.SurfaceTexture;

// Forwards frame-available events to the PiP renderer; variant picks which input stream.
public final class FrameAvailableListener implements SurfaceTexture.OnFrameAvailableListener {
    public final int variant;

    public final PipRenderer pipRenderer;

    @Override // android.graphics.SurfaceTexture.OnFrameAvailableListener
    public final void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Variant 0 means primary; every other value is treated as secondary.
        switch (this.variant) {
            case 0:
                this.pipRenderer.onPrimaryFrame(surfaceTexture);
                return;
            default:
                this.pipRenderer.onSecondaryFrame(surfaceTexture);
                return;
        }
    }

    public FrameAvailableListener(PipRenderer pipRenderer, int i) {
        this.variant = i;
        this.pipRenderer = pipRenderer;
    }
}
