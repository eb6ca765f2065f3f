/*
 * Stores a camera device and its capture session on a DualCameraSource as a pair. Kind 0 fills the
 * back slots and any other kind fills the front slots.
 */
package com.cyterex.app;

// 适配 (CameraDevice, CameraCaptureSession) 两参数回调，按 kind 分派。
public final class DualCameraSessionAdapter implements a4.e_2 {
    public final int kind;
    public final DualCameraSource source;

    public DualCameraSessionAdapter(DualCameraSource source, int n) {
        this.kind = n;
        this.source = source;
    }

    @Override
    public final Object invoke(Object arg, Object arg2) {
        switch (this.kind) {
            case 0:
                // Device and session for one side are set from the same call, one after the other,
                // so each invoke updates both slots of that side.
                this.source.setBackDevice((android.hardware.camera2.CameraDevice) arg);
                this.source.setBackSession((android.hardware.camera2.CameraCaptureSession) arg2);
                return kotlin.Unit.INSTANCE;
            default:
                this.source.setFrontDevice((android.hardware.camera2.CameraDevice) arg);
                this.source.setFrontSession((android.hardware.camera2.CameraCaptureSession) arg2);
                return kotlin.Unit.INSTANCE;
        }
    }
}
