/*
 * Relays two callbacks to separate handlers, reading its two untyped fields as different types in
 * each.
 */
package com.cyterex.app;

import G2.f_2;

import android.content.Context;
import android.graphics.Bitmap;

import com.pedro.library.view.TakePhotoCallback;

public final class PhotoCallback implements TakePhotoCallback, f_2 {
    // Meaning depends on which callback the instance serves.
    public final Object source;
    public final Object target;

    public PhotoCallback(Object obj, Object obj2) {
        this.source = obj;
        this.target = obj2;
    }

    @Override
    public void onFailure(Exception exc) {
        // Here source must be a Context and target a T.a0_2, and the exception is handed on as
        // received.
        SettingsBackupKt.onScanFailed((Context) this.source, (T.a0_2) this.target, exc);
    }

    @Override
    public void onTakePhoto(Bitmap bitmap) {
        // Here source must be a StreamEngine.SnapshotJob and target a StreamEngine, so an instance
        // built for one callback throws ClassCastException if the other fires.
        StreamEngine.onSnapshotTaken((StreamEngine.SnapshotJob) this.source, (StreamEngine) this.target, bitmap);
    }
}
