/*
 * Defers one of two overlay editor composables for a single overlay item until it is invoked with
 * a composer and changed code. Both branches forward the same six captured values (item, offsetX,
 * offsetY, index, bitmap and count) in that order, followed by the composer and changed code. Only
 * the target differs.
 */
package com.cyterex.app;

import android.graphics.Bitmap;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function2;

/** (Composer, Int) lambda over one overlay item and its bitmap; kind picks the target. */
public final class OverlayItemLambda implements Function2 {
    public final int kind;
    public final OverlayItem item;
    public final float offsetX;
    public final float offsetY;
    public final int index;
    public final Bitmap bitmap;
    public final int count;

    /**
     * Kind is last among the parameters; offsetX and offsetY are both floats, so swapping them
     * compiles unnoticed.
     */
    public OverlayItemLambda(OverlayItem item, float offsetX, float offsetY, int index, Bitmap bitmap, int count, int kind) {
        this.kind = kind;
        this.item = item;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.index = index;
        this.bitmap = bitmap;
        this.count = count;
    }

    /**
     * Kind 0 draws the preview; any other value draws the frame.
     */
    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (kind) {
            case 0:
                {
                    Composer composer = (Composer) composerArg;
                    int changed = (Integer) changedArg;
                    OverlayItem overlayItem = item;
                    Bitmap image = bitmap;
                    int total = count;
                    return OverlayEditorKt.overlayItemPreview(overlayItem, offsetX, offsetY, index, image, total, composer, changed);
                }
            default:
                {
                    Composer composer = (Composer) composerArg;
                    int changed = (Integer) changedArg;
                    Bitmap image = bitmap;
                    int total = count;
                    return OverlayEditorKt.overlayItemFrame(item, offsetX, offsetY, index, image, total, composer, changed);
                }
        }
    }
}
