/*
 * Pairs a Bitmap with an int version. Both are fixed in the constructor and only read back through
 * the getters.
 */
package com.cyterex.app;

import android.graphics.Bitmap;

final class ImageDrop {
    private final int version;
    private final Bitmap bitmap;

    public ImageDrop(int version, Bitmap bitmap) {
        this.version = version;
        this.bitmap = bitmap;
    }

    public final Bitmap getBitmap() {
        return this.bitmap;
    }

    public final int getVersion() {
        return this.version;
    }
}
