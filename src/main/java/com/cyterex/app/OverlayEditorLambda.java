/*
 * Captures the arguments of an overlay editor call or a privacy-zone editor call and replays it
 * when invoke gets its two trailing arguments. Kind 0 reads owner as an OverlayLayout and payload
 * as a Bitmap; kind 1 reads owner as a List and payload as a second transform. The second invoke
 * argument must be a non-null Integer since it is unboxed.
 */
package com.cyterex.app;

import android.graphics.Bitmap;
import java.util.List;

public final class OverlayEditorLambda implements a4.e_2 {
    public final int kind;
    public final Object owner;
    public final Object payload;
    public final int primaryInt;
    public final int secondaryInt;
    public final a4.c_2 transform;
    public final a4.a_2 callback;
    public final f0.r_2 renderer;
    public final int thirdInt;
    public final int fourthInt;

    public OverlayEditorLambda(OverlayLayout overlayLayout, Bitmap bitmap, int primaryInt, int secondaryInt, a4.c_2 transform, a4.a_2 callback, f0.r_2 renderer, int thirdInt, int fourthInt) {
        this.kind = 0;
        this.owner = overlayLayout;
        this.payload = bitmap;
        this.primaryInt = primaryInt;
        this.secondaryInt = secondaryInt;
        this.transform = transform;
        this.callback = callback;
        this.renderer = renderer;
        this.thirdInt = thirdInt;
        this.fourthInt = fourthInt;
    }

    /**
     * The second transform is kept in payload, so for kind 1 invoke casts payload back to a4.c_2;
     * payload is never a Bitmap here.
     */
    public OverlayEditorLambda(List list, int primaryInt, int secondaryInt, a4.c_2 transform, a4.c_2 secondTransform, a4.a_2 callback, f0.r_2 renderer, int thirdInt, int fourthInt) {
        this.kind = 1;
        this.owner = list;
        this.primaryInt = primaryInt;
        this.secondaryInt = secondaryInt;
        this.transform = transform;
        this.payload = secondTransform;
        this.callback = callback;
        this.renderer = renderer;
        this.thirdInt = thirdInt;
        this.fourthInt = fourthInt;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        switch (this.kind) {
            case 0:
                return OverlayEditorKt.recomposeOverlayEditor((OverlayLayout) this.owner, (Bitmap) this.payload, this.primaryInt, this.secondaryInt, this.transform, this.callback, this.renderer, this.thirdInt, this.fourthInt, (T.l_2) p0, ((Integer) p1).intValue());
            // Any kind other than 0 takes this branch, so only the two constructors keep owner and
            // payload in line with these casts.
            default:
                return PrivacyZoneEditorKt.recomposePrivacyZoneEditor((List) this.owner, this.primaryInt, this.secondaryInt, this.transform, (a4.c_2) this.payload, this.callback, this.renderer, this.thirdInt, this.fourthInt, (T.l_2) p0, ((Integer) p1).intValue());
        }
    }
}
