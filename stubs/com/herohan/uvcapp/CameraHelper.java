// Stand-in for UVCAndroid (com.herohan:UVCAndroid, not served): com.herohan.uvcapp.CameraHelper.
// A plain stand-in: no USB camera is ever attached, so the device list stays empty.
package com.herohan.uvcapp;

import android.hardware.usb.UsbDevice;
import com.serenegiant.usb.Size;
import java.util.Collections;
import java.util.List;

public class CameraHelper implements ICameraHelper {
    private StateCallback callback;

    @Override public void setStateCallback(StateCallback callback) { this.callback = callback; }
    @Override public List<UsbDevice> getDeviceList() { return Collections.emptyList(); }
    @Override public void selectDevice(UsbDevice device) { }
    @Override public List<Size> getSupportedSizeList() { return Collections.emptyList(); }
    @Override public void openCamera() { }
    @Override public void openCamera(Size size) { }
    @Override public void addSurface(Object surface, boolean isRecordable) { }
    @Override public void removeSurface(Object surface) { }
    @Override public void startPreview() { }
    @Override public void stopPreview() { }
    @Override public void release() { callback = null; }
}
