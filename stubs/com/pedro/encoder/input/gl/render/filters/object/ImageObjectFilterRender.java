// Stand-in for RootEncoder's com.pedro.encoder.input.gl.render.filters.object.ImageObjectFilterRender
// (not served): a bitmap drawn over the frame; the plain stand-in keeps the bitmap it was given.
package com.pedro.encoder.input.gl.render.filters.object;

import android.graphics.Bitmap;

public class ImageObjectFilterRender extends BaseObjectFilterRender {
    private Bitmap image;

    public void setImage(Bitmap bitmap) { image = bitmap; }

    public Bitmap getImage() { return image; }
}
