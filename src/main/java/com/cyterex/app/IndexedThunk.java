/*
 * Zero-argument callback that stores up to three captured objects and, when invoked, casts them to
 * the types the selected target expects and calls it. There are 29 targets: selectors 0 through
 * 27, plus the default for every other value. The three constructors place their arguments into
 * primary, secondary and tertiary in different orders, so a selector only works with the
 * constructor its caller used. Most targets receive primary, then tertiary, then secondary; cases
 * 3, 9, 10, 20 and 23 use other orders.
 */
package com.cyterex.app;

import android.content.Context;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class IndexedThunk implements Function0 {
    public final int selector;
    /**
     * Cast to a different type per case, for example Function1 for cases 1, 2, 18, 20 and 21, and
     * CoroutineScope for 11, 12, 16 and 19.
     */
    public final Object primary;
    /**
     * Usually a MutableState, but cases 12, 15, 18, 19, 25, 26, 27 and the default read it as
     * another type. Those must therefore be built with the last constructor, whose matching
     * parameter is an Object.
     */
    public final Object secondary;
    /**
     * Often the item a call acts on, such as a Scene, alias, widget or board item; in cases 9, 20
     * and 23 it is a second MutableState.
     */
    public final Object tertiary;

    /**
     * The state holder given second becomes secondary, and the two objects after it become primary
     * and tertiary. Example: new IndexedThunk(21, state, onScene, name) later calls
     * selectScene(onScene, name, state).
     */
    public IndexedThunk(int i, androidx.compose.runtime.MutableState mutableState, Object obj, Object obj2) {
        this.selector = i;
        this.primary = obj;
        this.secondary = mutableState;
        this.tertiary = obj2;
    }

    /**
     * Fixes selector 10; quickSheetActions then receives the first state, the controller and the
     * second state, the same order as this constructor's parameters.
     */
    public IndexedThunk(androidx.compose.runtime.MutableState mutableState, EffectsController effectsController, androidx.compose.runtime.MutableState mutableState2) {
        this.selector = 10;
        this.secondary = mutableState;
        this.primary = effectsController;
        this.tertiary = mutableState2;
    }

    /**
     * Stores obj as primary, obj2 as tertiary and obj3 as secondary, so a target in the common
     * order sees its arguments exactly as passed here; for example, selector 26 calls
     * removeItemAndSave(obj, obj2, obj3).
     */
    public IndexedThunk(Object obj, Object obj2, Object obj3, int i) {
        this.selector = i;
        this.primary = obj;
        this.tertiary = obj2;
        this.secondary = obj3;
    }

    @Override
    public final Object invoke() {
        // A stored object of the wrong type for the chosen case fails here with
        // ClassCastException, not at construction.
        switch (this.selector) {
            case 0:
                return MainActivityKt$StreamScreen$54$1.buildStatusContext((T.W0_2) this.primary, (RemoteRuntime) this.tertiary, (androidx.compose.runtime.MutableState) this.secondary);
            case 1:
                return BetaPanelsKt.selectSceneAndClose((Function1) this.primary, (Scene) this.tertiary, (androidx.compose.runtime.MutableState) this.secondary);
            case 2:
                return CapturePanelsKt.selectHistoryRow((Function1) this.primary, (CaptureHistoryRow) this.tertiary, (androidx.compose.runtime.MutableState) this.secondary);
            case 3:
                return ChatBotSettingsKt.aliasesEditorAction((ChatBotSettingsStore) this.primary, (androidx.compose.runtime.MutableState) this.secondary, (BotAlias) this.tertiary);
            case 4:
                return ChatComposeKt.selectSendTarget((ChatActions) this.primary, (SendTarget) this.tertiary, (androidx.compose.runtime.MutableState) this.secondary);
            case 5:
                return ChatComposeKt.copyMessageText((Context) this.primary, (UnifiedMessage) this.tertiary, (androidx.compose.runtime.MutableState) this.secondary);
            case 6:
                return EffectsPanelKt.quickEffectToggle((EffectsController) this.primary, (EffectType) this.tertiary, (androidx.compose.runtime.MutableState) this.secondary);
            case 7:
                return EffectsPanelKt.bindPrivacyMode((PrivacyMode) this.primary, (EffectsController) this.tertiary, (androidx.compose.runtime.MutableState) this.secondary);
            case 8:
                return EffectsPanelKt.backgroundModeChip((BackgroundMode) this.primary, (EffectsController) this.tertiary, (androidx.compose.runtime.MutableState) this.secondary);
            case 9:
                return EffectsPanelKt.lutEntryItem((LutEntry) this.primary, (androidx.compose.runtime.MutableState) this.secondary, (androidx.compose.runtime.MutableState) this.tertiary);
            case 10:
                return EffectsPanelKt.quickSheetActions((androidx.compose.runtime.MutableState) this.secondary, (EffectsController) this.primary, (androidx.compose.runtime.MutableState) this.tertiary);
            case 11:
                return MainActivityKt.streamHistoryPanel((CoroutineScope) this.primary, (StreamHistoryRecorder) this.tertiary, (androidx.compose.runtime.MutableState) this.secondary);
            case 12:
                return MainActivityKt.replayControlSection((CoroutineScope) this.primary, (ReplayController) this.tertiary, (SettingsStore) this.secondary);
            case 13:
                return MainActivityKt.bindPhotoSeries((PhotoSeries) this.primary, (CoroutineScope) this.tertiary, (androidx.compose.runtime.MutableState) this.secondary);
            case 14:
                return MainActivityKt.signOutKick((KickAuth) this.primary, (Context) this.tertiary, (androidx.compose.runtime.MutableState) this.secondary);
            case 15:
                return MainActivityKt.createRemoteLinkPanel((RemoteLink) this.primary, (ControlPlane) this.tertiary, (Context) this.secondary);
            case 16:
                return MainActivityKt.captureSettingsSection((CoroutineScope) this.primary, (StreamHistoryStore) this.tertiary, (androidx.compose.runtime.MutableState) this.secondary);
            case 17:
                return MainActivityKt.settingsSheetOption((SettingsStore) this.primary, (Function0) this.tertiary, (androidx.compose.runtime.MutableState) this.secondary);
            case 18:
                return MapWidgetKt.onLocationPicked((Function1) this.primary, (Widget) this.tertiary, (K3.g_2) this.secondary);
            case 19:
                return ObsPanelKt.launchSourceFix((CoroutineScope) this.primary, (ObsRemote) this.tertiary, (Context) this.secondary);
            case 20:
                return ObsPanelKt.audioSyncDragEnd((Function1) this.primary, (androidx.compose.runtime.MutableState) this.secondary, (androidx.compose.runtime.MutableState) this.tertiary);
            case 21:
                return ObsPanelKt.selectScene((Function1) this.primary, (String) this.tertiary, (androidx.compose.runtime.MutableState) this.secondary);
            case 22:
                return OverlayEditorKt.enableAndSelect((OverlayItem) this.primary, (d0.r_2) this.tertiary, (androidx.compose.runtime.MutableState) this.secondary);
            case 23:
                return PredefinedMessagesKt.submitPredefinedEdit((Function2) this.primary, (androidx.compose.runtime.MutableState) this.secondary, (androidx.compose.runtime.MutableState) this.tertiary);
            case 24:
                return PredefinedMessagesKt.removeMessageAndClose((PredefinedMessageStore) this.primary, (String) this.tertiary, (androidx.compose.runtime.MutableState) this.secondary);
            case 25:
                return StreamBoardKt.slideItem((d0.u_2) this.primary, (BoardItem) this.tertiary, (BoardRunner) this.secondary);
            case 26:
                return StreamBoardKt.removeItemAndSave((d0.r_2) this.primary, (BoardItem) this.tertiary, (BoardStore) this.secondary);
            case 27:
                return WidgetsKt.updateWidget((Context) this.primary, (Widget) this.tertiary, (Function1) this.secondary);
            // Selector 28 and every value outside 0 to 27 land here.
            default:
                return WidgetsKt.triggerWidget((WidgetEngine) this.primary, (Widget) this.tertiary, (Context) this.secondary);
        }
    }
}
