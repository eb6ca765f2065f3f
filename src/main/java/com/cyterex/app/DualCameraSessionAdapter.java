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
                return DualCameraSource.assignBackCamera(this.source, (android.hardware.camera2.CameraDevice) arg, (android.hardware.camera2.CameraCaptureSession) arg2);
            default:
                return DualCameraSource.assignFrontCamera(this.source, (android.hardware.camera2.CameraDevice) arg, (android.hardware.camera2.CameraCaptureSession) arg2);
        }
    }
}
