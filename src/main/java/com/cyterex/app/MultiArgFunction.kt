/*
 * Wraps twenty-four bodies plus a fallback as a single-argument Callback that holds three captured
 * values. The one constructor stores its arguments in order, and every branch of invoke passes
 * first, second and third in that same order, then the cast argument v. Unlike the four-slot
 * variant, nothing is reordered. Slots are cast only when invoke runs, so a mismatched value fails
 * then and not at construction.
 */
package com.cyterex.app

import ui.Composer
import functions.Callback
import functions.Function0
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import grid.GridScope
import state.PaymentState
import state.StreamState
import coroutines.CoroutineScope
import runtime.DisposableEffectScope
import runtime.FocusRequester
import runtime.Modifier
import runtime.MutableState

/** One-argument callback that picks its body by [kind] and hands it three captured values. */
class MultiArgFunction(
    val first: Any?, val second: Any?, val third: Any?, val kind: Int,
) : Callback {
    /**
     * Any kind outside 0 through 23 silently runs onWidgetImagePicked. It fails only if the slots
     * do not fit Context, Widget and Callback.
     */
    override fun invoke(v: Any?): Any? = when (kind) {
        0 -> populateDashboardGrid(
            first as List<*>, second as List<*>, third as FocusRequester, v as GridScope,
        )
        1 -> onCaptureCheckedChange(
            first as Function0<Unit>, second as Context, third as Callback, v as Boolean,
        )
        2 -> captureStateEffect(
            first as Callback, second as MutableState<String>, third as MutableState<String>, v as DisposableEffectScope,
        )
        3 -> commandsListRow(first as String, second as ChatBotSettingsStore, third as MutableState<Boolean>, v as BotPermission)
        // Here and in kinds 15 and 17, the body is reached through a type name, and that type's
        // instance is passed explicitly as first.
        4 -> EffectChain.privacyHookLambda(
            first as EffectChain, second as PrivacyPass, third as kotlin.jvm.internal.u_2, v as SubPass,
        )
        5 -> pickPrivacyImage(
            first as CoroutineScope, second as Callback, third as Context, v as Uri,
        )
        6 -> remoteRuntimeEffect(
            first as RemoteRuntime, second as CoroutineScope, third as StreamEngine, v as DisposableEffectScope,
        )
        7 -> historyRecordAction(first as CoroutineScope, second as StreamHistoryRecorder, third as MutableState<Boolean>, v as String)
        8 -> createOverlayUrlRow(first as SettingsStore, second as WebOverlaySource, third as MutableState<String>, v as String)
        9 -> createAlertToggle(first as PaymentState, second as AlertKind, third as SettingsStore, v as Boolean)
        10 -> urlChanged(first as SettingsStore, second as MutableState<String>, third as MutableState<String>, v as String)
        11 -> passwordChanged(first as RemoteSecrets, second as MutableState<String>, third as MutableState<String>, v as String)
        12 -> applyAudioSyncOffset(
            first as CoroutineScope, second as ObsRemote, third as Context, v as Int,
        )
        // The Set<*> and List<*> casts check only the raw collection class, so element types are
        // not verified.
        13 -> PredefinedMessageStore.applyUpdate(
            first as String, second as String, third as Set<*>, v as List<*>,
        )
        // For this kind the argument is a Composer, not a data value.
        14 -> onSizeChanged(first as View, second as MutableState<Long>, third as Modifier, v as Composer)
        15 -> ReplayController.applyDecoderResult(
            first as ReplayController, second as kotlin.jvm.internal.s_2, third as String, v as ReplayStatus,
        )
        16 -> recomposeScoreboardChange(first as Widget, second as Function0<Unit>, third as Callback, v as Widget)
        17 -> SnapshotService.deliverSnapshot(first as SnapshotService, second as SnapshotRequest, third as Callback, v as Bitmap)
        18 -> addItemAndSave(first as StreamState, second as BoardStore, third as MutableState<List<BoardItem>>, v as BoardItem)
        19 -> toggleItem(
            first as BoardRunner, second as BoardItem, third as PaymentState, v as Boolean,
        )
        20 -> onStreamlabsEnabledChange(
            first as StreamlabsTips, second as MutableState<Boolean>, third as MutableState<String?>, v as Boolean,
        )
        21 -> onOptionsTextChanged(first as Widget, second as Callback, third as MutableState<Map<String, String>>, v as String)
        // The Map<*, *> cast checks only that v is a Map, so its keys and values reach
        // applyWidgetMap unchecked.
        22 -> applyWidgetMap(
            first as WidgetEngine, second as MutableState<String?>, third as MutableState<String?>, v as Map<*, *>,
        )
        23 -> onGallerySetSelected(
            first as WidgetEngine, second as Context, third as MutableState<Boolean>, v as GallerySet,
        )
        else -> onWidgetImagePicked(first as Context, second as Widget, third as Callback, v as Uri)
    }
}
