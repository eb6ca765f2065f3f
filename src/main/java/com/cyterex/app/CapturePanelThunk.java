/*
 * Defers one of two file capture actions until invoke is called. It holds the source and target
 * files, the context and two state values captured at construction. invoke passes all five, in
 * that same order, to the selected function and returns its result.
 */
package com.cyterex.app;

import android.content.Context;
import java.io.File;

public final class CapturePanelThunk implements a4.a_2 {
    public final File sourceFile, targetFile;
    public final Context context;
    public final T.a0_2 firstState, secondState;
    // Selects which function invoke forwards to.
    public final int kind;

    public CapturePanelThunk(File sourceFile, Context context, File targetFile, T.a0_2 firstState, T.a0_2 secondState, int tag) {
        kind = tag;
        this.sourceFile = sourceFile;
        this.context = context;
        this.targetFile = targetFile;
        this.firstState = firstState;
        this.secondState = secondState;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: return CapturePanelsKt.captureFileAction(sourceFile, context, targetFile, firstState, secondState);
            // Any tag other than 0 picks the secondary action, not just 1.
            default: return CapturePanelsKt.captureFileSecondaryAction(sourceFile, context, targetFile, firstState, secondState);
        }
    }
}
