/*
 * Forwards a two-argument call to one of two MainActivityKt panel functions, passing the nine
 * values captured at construction ahead of the call's own two arguments. The mode fixed in the
 * constructor picks the target, so one class serves both call sites. All fields are final, so
 * every call from the same instance hands over the same references.
 */
package com.cyterex.app;

import android.content.ClipboardManager;

public final class ClipboardPanelInvoker implements a4.e_2 {
    // Selects which panel function the call is routed to.
    public final int mode;
    public final a4.a_2 onDismiss;
    public final String title;
    public final ClipboardManager clipboardManager;
    public final StreamEngine streamEngine;
    public final String text;
    public final T.a0_2 dialogState;
    public final T.a0_2 inputState;
    public final T.a0_2 copiedState;
    public final T.a0_2 errorState;

    /**
     * The mode comes last in the parameter list and the other parameters are assigned in order:
     * for example, str becomes title and str2 becomes text.
     */
    public ClipboardPanelInvoker(a4.a_2 function, String str, ClipboardManager clipboardManager, StreamEngine streamEngine, String str2, T.a0_2 mutableState, T.a0_2 mutableState2, T.a0_2 mutableState3, T.a0_2 mutableState4, int i) {
        this.mode = i;
        this.onDismiss = function;
        this.title = str;
        this.clipboardManager = clipboardManager;
        this.streamEngine = streamEngine;
        this.text = str2;
        this.dialogState = mutableState;
        this.inputState = mutableState2;
        this.copiedState = mutableState3;
        this.errorState = mutableState4;
    }

    @Override
    public final Object invoke(Object obj, Object i) {
        // Mode 0 goes to actionCameraDialog, and any other value, not only 1, falls through to
        // actionCameraDialogEntry.
        switch (this.mode) {
            case 0:
                // obj must be a T.l_2 and i a non-null Integer, or the cast or unboxing throws
                // before the target function runs.
                return MainActivityKt.actionCameraDialog(this.onDismiss, this.title, this.clipboardManager, this.streamEngine, this.text, this.dialogState, this.inputState, this.copiedState, this.errorState, (T.l_2) obj, ((Integer) i).intValue());
            default:
                return MainActivityKt.actionCameraDialogEntry(this.onDismiss, this.title, this.clipboardManager, this.streamEngine, this.text, this.dialogState, this.inputState, this.copiedState, this.errorState, (T.l_2) obj, ((Integer) i).intValue());
        }
    }
}
