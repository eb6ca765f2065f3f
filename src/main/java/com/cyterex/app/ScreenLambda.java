/*
 * Two-argument function with three constructors that share the fields first, second and state. The
 * mode chooses between an overlay drag handler, a predefined-message save, the message editor
 * content, the raid chat card, the settings backup content and the Rumble tip content. invoke
 * casts first and second back to what that mode expects.
 */
package com.cyterex.app;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.input.pointer.PointerInputChange;

import java.util.Set;

import kotlin.jvm.functions.Function2;

public final class ScreenLambda implements Function2 {
    public final int mode;
    public final Object first;
    public final Object second;
    public final MutableState state;

    /**
     * Fixes mode 0. The MutableState goes in state and the two State values in first and second,
     * which invoke later passes to the drag handler.
     */
    public ScreenLambda(MutableState mutableState, State state, State state2) {
        this.mode = 0;
        this.state = mutableState;
        this.first = state;
        this.second = state2;
    }

    /**
     * Takes the mode first, then the state, then first and second as plain Objects. This suits
     * modes whose second slot is not a MutableState, such as 1 (PredefinedMessageStore) and 3
     * (RaidChatGuard).
     */
    public ScreenLambda(int i, MutableState mutableState, Object obj, Object obj2) {
        this.mode = i;
        this.first = obj;
        this.second = obj2;
        this.state = mutableState;
    }

    /**
     * Takes the mode last and types second as MutableState. This matches modes 2, 4 and 5, where
     * invoke casts second back to MutableState.
     */
    public ScreenLambda(Object obj, MutableState mutableState, MutableState mutableState2, int i) {
        this.mode = i;
        this.first = obj;
        this.state = mutableState;
        this.second = mutableState2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Mode 0 reads the arguments as a PointerInputChange and an Offset, and mode 1 as a String
        // and a Set. Modes 2 to 5 read them as a Composer and an int.
        switch (this.mode) {
            case 0:
                return OverlayEditorKt$OverlayHandle$5$1$1.onDrag(this.state, (State) this.first, (State) this.second, (PointerInputChange) obj, (Offset) obj2);
            case 1:
                return PredefinedMessagesKt.saveMessage((PredefEditor) this.first, (PredefinedMessageStore) this.second, this.state, (String) obj, (Set) obj2);
            case 2:
                return PredefinedMessagesKt.editorContent((Function2) this.first, this.state, (MutableState) this.second, (Composer) obj, ((Number) obj2).intValue());
            case 3:
                return RaidChatCardKt.cardContent((TwitchAuth) this.first, (RaidChatGuard) this.second, this.state, (Composer) obj, ((Number) obj2).intValue());
            case 4:
                return SettingsBackupKt.backupContent((Context) this.first, this.state, (MutableState) this.second, (Composer) obj, ((Number) obj2).intValue());
            default:
                return TipSourcesKt.rumbleContent((RumbleSettings) this.first, this.state, (MutableState) this.second, (Composer) obj, ((Number) obj2).intValue());
        }
    }
}
