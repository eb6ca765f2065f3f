// Stand-in for UVCAndroid (com.herohan:UVCAndroid, not served): com.serenegiant.usb.Size, the members the app calls.
package com.serenegiant.usb;

public class Size {
    public int width;
    public int height;
    public int fps;

    public Size(int width, int height, int fps) {
        this.width = width;
        this.height = height;
        this.fps = fps;
    }
}
