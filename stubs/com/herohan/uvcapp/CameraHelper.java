// Stand-in for UVCAndroid (com.herohan:UVCAndroid, not served): com.herohan.uvcapp.CameraHelper.
// A plain stand-in: no USB camera is attached unless one is handed to attach() (the USB system's
// part here); selecting it opens the device and opening the camera reports it open, as the library's
// callbacks do; detach() closes it and reports it gone. It draws no frames.
package com.herohan.uvcapp;

import android.hardware.usb.UsbDevice;
import com.serenegiant.usb.Size;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CameraHelper implements ICameraHelper {
    private StateCallback callback;
    private final List<UsbDevice> devices = new CopyOnWriteArrayList<>();
    private UsbDevice selected;

    @Override public void setStateCallback(StateCallback callback) { this.callback = callback; }
    @Override public List<UsbDevice> getDeviceList() { return devices; }
    @Override public void selectDevice(UsbDevice device) {
        selected = device;
        if (callback != null) callback.onDeviceOpen(device, true);
    }
    @Override public List<Size> getSupportedSizeList() { return Collections.emptyList(); }
    @Override public void openCamera() { if (callback != null && selected != null) callback.onCameraOpen(selected); }
    @Override public void openCamera(Size size) { openCamera(); }
    @Override public void addSurface(Object surface, boolean isRecordable) { }
    @Override public void removeSurface(Object surface) { }
    @Override public void startPreview() { }
    @Override public void stopPreview() { }
    @Override public void release() { callback = null; }

    /** A camera plugged in: listed and reported attached. */
    public void attach(UsbDevice device) {
        devices.add(device);
        if (callback != null) callback.onAttach(device);
    }

    /** A camera pulled out: closed if open, then reported gone. */
    public void detach(UsbDevice device) {
        devices.remove(device);
        if (callback != null && device.equals(selected)) { callback.onCameraClose(device); callback.onDeviceClose(device); }
        if (device.equals(selected)) selected = null;
        if (callback != null) callback.onDetach(device);
    }
}
