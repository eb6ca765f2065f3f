/*
 * Lets one Function2 class stand in for ten different composable calls that each close over three
 * values and an int. The constructor stores a kind code, three untyped captures and the int.
 * invoke unboxes its (Composer, Int) arguments and casts the captures to the types that kind's
 * branch expects. It then forwards first, second, third, index, composer and changed in that
 * order. The captures carry no type, so the kind given at construction and the objects given with
 * it must agree.
 */
package com.cyterex.app;

import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/** (Composer, Int) lambda over three captured values; kind picks the target and their types. */
public final class ComposableRouter implements Function2 {
    /**
     * Chooses the branch in invoke: 0 to 8 each name a target, and any other value, negatives
     * included, reaches the default branch.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    /**
     * Forwarded unchanged as the int argument just before the composer in every branch; the class
     * reads it nowhere else.
     */
    public final int index;

    /**
     * Argument order differs from field order: index comes first and kind second, so swapping them
     * at a call site still compiles but routes to the wrong branch.
     */
    public ComposableRouter(int index, int kind, Object first, Object second, Object third) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.index = index;
    }

    /**
     * Casts happen only here, at call time. A capture of the wrong type for kind throws
     * ClassCastException on the first invoke, not at construction, and a null changedArg throws
     * NullPointerException when unboxed.
     */
    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (kind) {
            case 0:
                {
                    Composer composer = (Composer) composerArg;
                    int changed = (Integer) changedArg;
                    PlatformStatus status = (PlatformStatus) third;
                    int position = index;
                    return StreamInfoKt.updateStatusLine((ChatPlatform) first, (String) second, status, position, composer, changed);
                }
            case 1:
                {
                    Composer composer = (Composer) composerArg;
                    int changed = (Integer) changedArg;
                    Function0 action = (Function0) third;
                    int position = index;
                    return CapturePanelsKt.captureHistoryItem((CaptureHistoryRow) first, (Function0) second, action, position, composer, changed);
                }
            case 2:
                {
                    Composer composer = (Composer) composerArg;
                    int changed = (Integer) changedArg;
                    return CaptureUiKt.discordSettingsCard((SettingsStore) first, (RemoteSecrets) second, (DiscordUiBridge) third, index, composer, changed);
                }
            case 3:
                {
                    Composer composer = (Composer) composerArg;
                    int changed = (Integer) changedArg;
                    return ChatComposeKt.moderationSheet((UnifiedMessage) first, (ChatActions) second, (Function0) third, index, composer, changed);
                }
            case 4:
                {
                    Composer composer = (Composer) composerArg;
                    int changed = (Integer) changedArg;
                    return ChatComposeKt.reloginDialog((ChatPlatform) first, (k4.A_2) second, (a4.c_2) third, index, composer, changed);
                }
            case 5:
                {
                    Composer composer = (Composer) composerArg;
                    int changed = (Integer) changedArg;
                    return EffectsPanelKt.effectsQuickSheet((EffectsController) first, (Function0) second, (Function0) third, index, composer, changed);
                }
            case 6:
                {
                    Composer composer = (Composer) composerArg;
                    int changed = (Integer) changedArg;
                    return ObsPanelKt.settingsSection((SettingsStore) first, (RemoteSecrets) second, (ObsRemote) third, index, composer, changed);
                }
            case 7:
                {
                    Composer composer = (Composer) composerArg;
                    int changed = (Integer) changedArg;
                    return ObsPanelKt.obsPanel((ObsRemote) first, (SettingsStore) second, (Function0) third, index, composer, changed);
                }
            case 8:
                {
                    Composer composer = (Composer) composerArg;
                    int changed = (Integer) changedArg;
                    return StreamBoardKt.streamBoardSheetContent((BoardStore) first, (BoardRunner) second, (Function0) third, index, composer, changed);
                }
            // Covers kind 9 and every value outside 0 to 8, so an unexpected kind reaches the
            // widget snapshot controls instead of failing.
            default:
                {
                    Composer composer = (Composer) composerArg;
                    int changed = (Integer) changedArg;
                    return WidgetsExtraKt.snapshotControlsComposable((Widget) first, (a4.c_2) second, (Function0) third, index, composer, changed);
                }
        }
    }
}
