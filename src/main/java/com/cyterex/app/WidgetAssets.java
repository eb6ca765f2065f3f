/*
 * Lookup contract that returns a Bitmap for an emote slug, a camera id or a map key.
 */
package com.cyterex.app;

import android.graphics.Bitmap;

public interface WidgetAssets {

    Bitmap emote(String slug);

    Bitmap snapshot(String cameraId);

    Bitmap map(String key);
}
