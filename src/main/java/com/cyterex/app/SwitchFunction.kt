/*
 * Wraps twenty bodies as a single-argument Callback that holds one captured value, which invoke
 * casts and passes along with the cast argument v.
 */
package com.cyterex.app

import ui.Offset
import functions.Callback
import android.content.SharedPreferences
import android.view.Surface
import state.StreamState
import install.InstallResult
import coroutines.CountdownState
import geometry.FloatRect
import runtime.DisposableEffectScope

/** One-argument callback that picks its body by [kind] and hands it the captured [first] value. */
class SwitchFunction(val kind: Int, val first: Any?) : Callback {
    /**
     * Kinds from 19 upward, and any negative kind, all reach rectOffset.
     */
    override fun invoke(v: Any?): Any? = when (kind) {
        0 -> MlAvailability.onInstallResult(first as MlAvailability.InstallWatcher, v as InstallResult)
        1 -> ActionCameraPipeline.attachVideoSurface(first as ActionCameraPipeline, v as Surface)
        2 -> ChatBotCommands.lookupString(first as ChatBotCommands, v as Int)
        3 -> ChatBotRuntime.replyLimitFor(first as ChatBotRuntime, v as ChatPlatform)
        4 -> ChatBotSettingsStore.writePerms(first as LinkedHashMap<*, *>, v as SharedPreferences.Editor)
        5 -> EffectChain.isChromaNotDone(first as kotlin.jvm.internal.s_2, v as SubPass)
        // This is the only cast to a nullable type, so a null first is accepted here, while the
        // non-null casts elsewhere throw on null.
        6 -> withPrivacyStrength(first as Float?, v as PrivacySpec)
        // Kinds 7, 9, 10, 12, 14 and 15 all take a DisposableEffectScope as v.
        7 -> rememberStreamHistory(first as StreamHistoryRecorder, v as DisposableEffectScope)
        8 -> replayDuration(first as ReplayStore, v as java.io.File)
        9 -> ttsEffect(first as TtsReader, v as DisposableEffectScope)
        10 -> blerpSourceEffect(first as BlerpSource, v as DisposableEffectScope)
        11 -> subscriptionGateAction(first as SubscriptionGate, v as String)
        12 -> remoteStartCountdown(first as CountdownState, v as DisposableEffectScope)
        13 -> isAlertEnabled(first as SettingsStore, v as AlertKind)
        14 -> createWebOverlayEffect(first as WebOverlaySource, v as DisposableEffectScope)
        15 -> chatActionsState(first as ChatActions, v as DisposableEffectScope)
        // The only branch that passes v before the captured value.
        16 -> updateItem(v as OverlayItem, first as StreamState)
        17 -> PadelRules.formatSetScore(first as Widget, v as Int)
        // applyAdd receives v as List<*>, so its element type is not checked here.
        18 -> PredefinedMessageStore.applyAdd(first as PredefinedMessage, v as List<*>)
        else -> rectOffset(first as FloatRect, v as Offset)
    }
}
