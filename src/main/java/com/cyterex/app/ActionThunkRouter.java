/*
 * Packs up to four captured values and an integer kind into one object whose no-argument invoke
 * uses the kind to pick one of thirteen static actions in the capture, chat-bot, replay, settings,
 * OBS and onboarding code. It passes the captured values to that action and returns whatever the
 * action returns. Constructors differ in which field each parameter lands in, so the same field
 * holds different types under different kinds, and invoke casts each field back to the type its
 * kind expects. Kinds 3, 4 and 6 are fixed by their constructors; the caller chooses the rest.
 */
package com.cyterex.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.List;

public final class ActionThunkRouter implements a4.a_2 {
    /**
     * Selects the branch in invoke; being final, one instance keeps running the same action every
     * time it is invoked.
     */
    public final int kind;
    /**
     * The four Object slots have no fixed meaning. For example, arg1 is a Context in kind 3 but
     * the scope in kind 4, so read a slot only through the case for its kind.
     */
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;
    public final Object arg4;

    /**
     * Fixes kind 3. The scope goes to arg2, the first T.a0_2 to arg4 and the second to arg3, which
     * are the slots case 3 reads.
     */
    public ActionThunkRouter(k4.A_2 scope, T.a0_2 arg2, Context arg1, T.a0_2 arg3) {
        this.kind = 3;
        this.arg2 = scope;
        this.arg4 = arg2;
        this.arg1 = arg1;
        this.arg3 = arg3;
    }

    /**
     * Fixes kind 4. Here the scope goes to arg1 rather than arg2, unlike the kind 3 constructor,
     * to match case 4.
     */
    public ActionThunkRouter(k4.A_2 scope, T.a0_2 arg2, ReplayController arg3, SettingsStore arg4) {
        this.kind = 4;
        this.arg1 = scope;
        this.arg4 = arg2;
        this.arg2 = arg3;
        this.arg3 = arg4;
    }

    /**
     * Fixes kind 6 and stores the four values in slot order arg1 to arg4, as case 6 reads them.
     */
    public ActionThunkRouter(Scene arg0, EffectsController arg1, List arg2, T.a0_2 arg3) {
        this.kind = 6;
        this.arg1 = arg0;
        this.arg2 = arg1;
        this.arg3 = arg2;
        this.arg4 = arg3;
    }

    /**
     * This layout (arg2 scope, arg4 state, arg3 extra, arg1 context) matches the fields read by
     * kinds 1, 5 and 11.
     */
    public ActionThunkRouter(k4.A_2 scope, Object state, Object extra, Context context, int kind) {
        this.kind = kind;
        this.arg2 = scope;
        this.arg4 = state;
        this.arg3 = extra;
        this.arg1 = context;
    }

    /**
     * Puts the first value in arg1, the two T.a0_2 values in arg4 and arg3, and the last value in
     * arg2. That is the layout kinds 0, 8, 9 and 10 read.
     */
    public ActionThunkRouter(Object scope, T.a0_2 arg2, T.a0_2 arg3, Object arg4, int kind) {
        this.kind = kind;
        this.arg1 = scope;
        this.arg4 = arg2;
        this.arg3 = arg3;
        this.arg2 = arg4;
    }

    /**
     * Fills the same slots as the previous constructor, but the third parameter goes to arg2 and
     * the fourth to arg3. When the third argument is statically a T.a0_2, Java overload resolution
     * prefers the previous constructor, which stores it in arg3 instead.
     */
    public ActionThunkRouter(Object arg1, T.a0_2 arg2, Object arg3, Object arg4, int kind) {
        this.kind = kind;
        this.arg1 = arg1;
        this.arg2 = arg3;
        this.arg4 = arg2;
        this.arg3 = arg4;
    }

    @Override
    public final Object invoke() {
        // Casts happen only here, so a slot holding the wrong type for its kind fails with
        // ClassCastException at invoke time, not at construction.
        switch (kind) {
            case 0:
                File file = (File) arg2;
                return CapturePanelsKt.captureFileAction(
                        (Context) arg1,
                        file,
                        (T.a0_2) arg4,
                        (T.a0_2) arg3
                );
            case 1:
                k4.A_2 scope = (k4.A_2) arg2;
                T.a0_2 botStateState = (T.a0_2) arg4;
                ChatBotRuntime runtime = (ChatBotRuntime) arg3;
                Context context = (Context) arg1;
                return ChatBotSettingsKt.chatBotRuntimeAction(scope, botStateState, runtime, context);
            case 2:
                BotCustomCommand command = (BotCustomCommand) arg1;
                T.a0_2 commandsState = (T.a0_2) arg4;
                T.a0_2 editorState = (T.a0_2) arg3;
                ChatBotSettingsStore store = (ChatBotSettingsStore) arg2;
                return ChatBotSettingsKt.customCommandAction(command, commandsState, editorState, store);
            case 3:
                k4.A_2 scope3 = (k4.A_2) arg2;
                T.a0_2 botStateState3 = (T.a0_2) arg4;
                Context context3 = (Context) arg1;
                T.a0_2 statusState3 = (T.a0_2) arg3;
                return ChatBotSettingsKt.chatBotContextAction(scope3, botStateState3, context3, statusState3);
            case 4:
                k4.A_2 scope4 = (k4.A_2) arg1;
                T.a0_2 statusState4 = (T.a0_2) arg4;
                ReplayController replayController = (ReplayController) arg2;
                SettingsStore store4 = (SettingsStore) arg3;
                return MainActivityKt.replayControls(scope4, statusState4, replayController, store4);
            case 5:
                k4.A_2 scope5 = (k4.A_2) arg2;
                ReplayController replayController5 = (ReplayController) arg4;
                StreamHistoryRecorder recorder5 = (StreamHistoryRecorder) arg3;
                Context context5 = (Context) arg1;
                return MainActivityKt.replayRecordPanel(scope5, replayController5, recorder5, context5);
            case 6:
                Scene scene6 = (Scene) arg1;
                EffectsController effectsController6 = (EffectsController) arg2;
                List cameras6 = (List) arg3;
                T.a0_2 capturingState6 = (T.a0_2) arg4;
                return MainActivityKt.onEffectsUpdate(scene6, effectsController6, cameras6, capturingState6);
            case 7:
                StreamEngine engine7 = (StreamEngine) arg1;
                StreamEngine.CameraInfo selectedCameraInfo7 = (StreamEngine.CameraInfo) arg2;
                T.a0_2 selectedCardState7 = (T.a0_2) arg4;
                T.a0_2 showCardBlockedState7 = (T.a0_2) arg3;
                return MainActivityKt.createCameraSelector(engine7, selectedCameraInfo7, selectedCardState7, showCardBlockedState7);
            case 8:
                SharedPreferences prefs8 = (SharedPreferences) arg1;
                d0.r_2 streamState8 = (d0.r_2) arg2;
                T.a0_2 octoState8 = (T.a0_2) arg4;
                T.a0_2 tiktokState8 = (T.a0_2) arg3;
                return MainActivityKt.settingsSheetPrefs(prefs8, streamState8, octoState8, tiktokState8);
            case 9:
                StreamEngine engine9 = (StreamEngine) arg1;
                T.a0_2 zoomState9 = (T.a0_2) arg4;
                T.a0_2 liveEditState9 = (T.a0_2) arg3;
                T.a0_2 frontFsState9 = (T.a0_2) arg2;
                return MainActivityKt.liveControlsAction(engine9, zoomState9, liveEditState9, frontFsState9);
            case 10:
                Destination destination10 = (Destination) arg1;
                k4.A_2 scope10 = (k4.A_2) arg2;
                T.a0_2 settingsState10 = (T.a0_2) arg4;
                T.a0_2 statsPanelVisibleState10 = (T.a0_2) arg3;
                return MainActivityKt.settingsDestinationContent(destination10, scope10, settingsState10, statsPanelVisibleState10);
            case 11:
                k4.A_2 scope11 = (k4.A_2) arg2;
                ObsRemote remote11 = (ObsRemote) arg4;
                String scene11 = (String) arg3;
                Context context11 = (Context) arg1;
                return ObsPanelKt.switchScene(scope11, remote11, scene11, context11);
            // Reached by kind 12 and by any other value outside 0 to 11. It expects a Context in
            // arg1, an Activity in arg2 and a SettingsStore in arg3.
            default:
                Context context12 = (Context) arg1;
                Activity activity12 = (Activity) arg2;
                T.a0_2 statusState12 = (T.a0_2) arg4;
                SettingsStore store12 = (SettingsStore) arg3;
                return OnboardingKt.onKickLoginClick(context12, activity12, statusState12, store12);
        }
    }
}
