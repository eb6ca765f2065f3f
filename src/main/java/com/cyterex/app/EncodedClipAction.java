/*
 * Defers reading frames from an EncodedClip. Invoking with mode 0 returns its video frames and any
 * other mode its audio frames, both fetched through static EncodedClip helpers at call time.
 */
package com.cyterex.app;

import kotlin.jvm.functions.Function0;

public final class EncodedClipAction implements Function0 {
    public final int mode;
    public final EncodedClip clip;

    public EncodedClipAction(EncodedClip encodedClip, int i) {
        this.mode = i;
        this.clip = encodedClip;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                return EncodedClip.videoFramesOf(this.clip);
            default:
                return EncodedClip.audioFramesOf(this.clip);
        }
    }
}
