/*
 * Routes one of three ActionCameraPipeline static calls through a single three-argument callback
 * object; the caseIndex given at construction fixes which call b makes and how its three arguments
 * are cast.
 */
package com.cyterex.app;

import java.nio.ByteBuffer;

// Shared lambda class: caseIndex selects which call invoke makes.
public final class ActionCameraDispatcher implements a4.f_2 {
    public final int caseIndex;
    public final ActionCameraPipeline pipeline;

    public ActionCameraDispatcher(final ActionCameraPipeline pipeline, final int caseIndex) {
        this.caseIndex = caseIndex;
        this.pipeline = pipeline;
    }

    @Override
    public final Object b(final Object o, final Object o2, final Object o3) {
        // Index 0 passes decoded PCM (buffer, int, long) and 1 sends video bytes; every other
        // index, such as 2 or 7, goes to the audio feed, so an unknown index is not rejected.
        switch (this.caseIndex) {
            case 0: {
                return ActionCameraPipeline.pushDecodedPcm(this.pipeline, (ByteBuffer)o, (int)o2, (long)o3);
            }
            case 1: {
                return ActionCameraPipeline.feedVideoFromServer(this.pipeline, (byte[])o, (long)o2, (boolean)o3);
            }
            default: {
                return ActionCameraPipeline.feedAudioFromServer(this.pipeline, (byte[])o, (long)o2, (boolean)o3);
            }
        }
    }
}
