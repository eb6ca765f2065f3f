/*
 * Packs a static call and its two operands into a Runnable, so the call can run wherever a
 * Runnable is accepted. target and argument are held as Object and cast back to the types that the
 * variant's case expects when run executes. The variant therefore fixes both the call and the
 * required runtime types. A mismatched pair fails with ClassCastException only at run time, not at
 * construction.
 */
package com.cyterex.app;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.webkit.WebView;

import java.net.Socket;

// Runnable that invokes one of several target/argument pairs, chosen by variant.
public final class RunnableDispatcher implements Runnable {
    public final int variant;

    public final Object target;

    public final Object argument;

    /**
     * Unlike the sibling dispatch classes, this constructor takes the variant first, before target
     * and argument.
     */
    public RunnableDispatcher(int i, Object target, Object argument) {
        this.variant = i;
        this.target = target;
        this.argument = argument;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Cases 0 and 3 to 6 need a String argument. Case 1 needs a DetectorKind, case 2 a
        // Surface, case 7 a SurfaceTexture and case 8 a Socket. Any value outside 0 to 8 is
        // treated as the last case, so the target must then be a WebOverlaySource and the argument
        // a WebView.
        switch (this.variant) {
            case 0:
                ChatBotRuntime.showToast((ChatBotRuntime) this.target, (String) this.argument);
                return;
            case 1:
                DetectorHub.runDetection((DetectorHub) this.target, (DetectorKind) this.argument);
                return;
            case 2:
                DualCameraSource.startSetup((DualCameraSource) this.target, (Surface) this.argument);
                return;
            case 3:
                EffectChain.loadReplacementTask((EffectChain) this.target, (String) this.argument);
                return;
            case 4:
                ObsRemote.showToast((ObsRemote) this.target, (String) this.argument);
                return;
            case 5:
                RemoteCommandExecutor.showToast((RemoteCommandExecutor) this.target, (String) this.argument);
                return;
            case 6:
                RemoteLink.showToast((RemoteLink) this.target, (String) this.argument);
                return;
            case 7:
                ReplayVideoSource.startPlayback((ReplayVideoSource) this.target, (SurfaceTexture) this.argument);
                return;
            case 8:
                RtmpIngestServer.runClient((RtmpIngestServer) this.target, (Socket) this.argument);
                return;
            default:
                WebOverlaySource.stopView((WebOverlaySource) this.target, (WebView) this.argument);
                return;
        }
    }
}
