// Stand-in for UVCAndroid (com.herohan:UVCAndroid, not served): com.herohan.uvcapp.CameraException.
package com.herohan.uvcapp;

public class CameraException extends Exception {
    public CameraException(String message) {
        super(message);
    }
}
