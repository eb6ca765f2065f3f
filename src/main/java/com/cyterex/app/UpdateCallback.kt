/*
 * Packs a tag and two untyped arguments into a no-argument function. invoke casts both arguments
 * to the types the chosen target expects and forwards the call. A tag paired with the wrong
 * arguments therefore fails with ClassCastException only when it is invoked.
 */
package com.cyterex.app

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/** Shared no-argument callback; [tag] selects which call it forwards to. */
class UpdateCallback(val tag: Int, val arg0: Any?, val arg1: Any?) : () -> Any? {
    /**
     * Any tag outside 0..28, including negative ones, runs replayCaptureSection.
     */
    override fun invoke(): Any? = when (tag) {
        0 -> startUpdateWithUrl(arg0 as Activity, arg1 as String)
        1 -> BotSelfCheck.isBudgetRefilledAfterWindow(arg0 as kotlin.jvm.internal.v_2, arg1 as ReplyBudget)
        2 -> BotSelfCheck.isDispatchCooldownReply(arg0 as ChatBotDispatcher, arg1 as kotlin.jvm.internal.v_2)
        3 -> selectCaptureTab(arg0 as (Any?) -> Unit, arg1 as CaptureTab)
        4 -> captureLaunchAction(arg0 as d.e_2, arg1 as MutableState<Boolean>)
        // Here arg1 is the state and arg0 is the command, which is the reverse of most tags.
        5 -> customCommandRemove(arg1 as MutableState<List<BotCustomCommand>>, arg0 as BotCustomCommand)
        6 -> loginFromBanner(arg0 as (Any?) -> Unit, arg1 as ChatPlatform)
        // Also reversed: arg1 is the target string and arg0 is the store, matching the secondary
        // constructor.
        7 -> selectTranslateTarget(arg1 as String, arg0 as SettingsStore)
        8 -> EffectChain.openContentStream(arg0 as EffectChain, arg1 as String)
        9 -> privacyBackgroundPicker(arg0 as (Any?) -> Unit, arg1 as BackgroundMode)
        10 -> addEffectChip(arg0 as (Any?) -> Unit, arg1 as EffectType)
        11 -> mlStatusRow(arg0 as (Any?) -> Unit, arg1 as DetectorKind)
        12 -> lutEntryRow(arg0 as (Any?) -> Unit, arg1 as LutEntry)
        13 -> selectPrivacyMode(arg0 as (Any?) -> Unit, arg1 as PrivacyMode)
        14 -> effectsPanelReset(arg0 as Context, arg1 as EffectsController)
        15 -> MainActivity.launchPermissionRequest(arg0 as d.e_2, arg1 as MainActivity)
        16 -> remoteHooksBinding(arg0 as RemoteRuntime, arg1 as RemoteHooks)
        17 -> createPaywallGate(arg0 as Activity, arg1 as SubscriptionGate)
        18 -> testTtsVoice(arg0 as TtsReader, arg1 as Context)
        19 -> settingsSheetControlPlane(arg0 as ControlPlane, arg1 as MutableState<Boolean>)
        20 -> youTubeAuthRow(arg0 as YouTubeAuth, arg1 as MutableState<Boolean>)
        21 -> createKickLoginPanel(arg0 as KickAuth, arg1 as MutableState<Boolean>)
        22 -> createTwitchLoginPanel(arg0 as TwitchAuth, arg1 as MutableState<Boolean>)
        23 -> themeModeOption(arg0 as ThemeMode, arg1 as SettingsStore)
        24 -> createAccentPicker(arg0 as SettingsStore, arg1 as AccentPresets.Accent)
        25 -> createCopyAction(arg0 as ClipboardManager, arg1 as String)
        26 -> createControlPlanePanel(arg0 as Context, arg1 as ControlPlane)
        27 -> settingsSheetAlerts(arg0 as AlertEngine, arg1 as MutableState<Boolean>)
        28 -> createAlertPreview(arg0 as AlertEngine, arg1 as AlertEvent)
        else -> replayCaptureSection(arg0 as CoroutineScope, arg1 as ReplayController)
    }

    /**
     * For example, UpdateCallback("nb", store) gives tag 7 with arg0 = store and arg1 = "nb", so
     * invoke calls selectTranslateTarget("nb", store).
     */
    constructor(s: String, store: SettingsStore) : this(7, store, s)
}
