/*
 * Packs a Context and a string into a zero-argument function that runs one of six actions from
 * DonationsKt, MainActivityKt, ModeratorLinkSectionKt and RoomsChatKt, chosen by opcode.
 */
package com.cyterex.app;

import android.content.Context;
import kotlin.jvm.functions.Function0;

/**
 * Zero-argument actions that capture a Context and a string.
 */
public final class ContextStringThunk implements Function0 {
    public final int opCode;
    public final Context context;
    public final String text;

    public ContextStringThunk(Context context, String text, int opCode) {
        this.opCode = opCode;
        this.context = context;
        this.text = text;
    }

    /**
     * Has the same effect as the first constructor with its first two parameters swapped; for the
     * same inputs both set all three fields identically.
     */
    public ContextStringThunk(String text, Context context, int opCode) {
        this.opCode = opCode;
        this.text = text;
        this.context = context;
    }

    @Override
    public Object invoke() {
        switch (opCode) {
            case 0: return DonationsKt.copyToClipboard(context, text);
            case 1: return DonationsKt.shareText(context, text);
            case 2: return MainActivityKt.settingsSheetContextEntry(context, text);
            case 3: return ModeratorLinkSectionKt.onShareLinkClick(context, text);
            case 4: return ModeratorLinkSectionKt.onCopyLinkClick(context, text);
            // Opcode 5 and any unlisted value route to RoomsChatKt.copyRoomLink.
            default: return RoomsChatKt.copyRoomLink(context, text);
        }
    }
}
