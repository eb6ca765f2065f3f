/*
 * Routes one incoming argument to one of many handlers, chosen by an integer kind, so one class
 * can serve as many different single-argument callbacks. Each instance holds a kind and two
 * captured values. On each call, invoke casts those values and the incoming argument to the types
 * the chosen handler expects, then returns what that handler returns. Instances share no state,
 * and calls need no particular order, provided the kind matches the values it was built with.
 */
package com.cyterex.app

import android.content.Context
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner
import app.ui.lambdas.Destination
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref.ObjectRef

/**
 * Shared single-argument callback: [kind] picks the handler, [target] and [argument]
 * are the captured values handed to it together with the invocation argument.
 */
class CallbackDispatcher(
    val kind: Int,
    val target: Any?,
    val argument: Any?,
) : Callback {
    /**
     * Every branch passes argument as the handler's first parameter and arg as its second. If any
     * value is of the wrong class, the cast throws ClassCastException before the handler runs.
     */
    override fun invoke(arg: Any?): Any? =
        when (kind) {
            // Kind 0 is tested first and the rest in descending order. Each kind appears only
            // once, so the order of branches never changes which handler runs.
            0 -> (target as ChatBotRuntime).matchesQueued(argument as ChatControl, arg as ChatBotRuntime.Queued)
            // A generic cast such as MutableState<Boolean> checks only the outer class at runtime.
            // A state holding another type passes this cast and fails later, where its value is
            // read.
            26 -> (target as WebhookTips).setHooksEnabled(argument as MutableState<Boolean>, arg as Boolean)
            25 -> (target as TwitchEventSub).onEnabledToggled(argument as MutableState<Boolean>, arg as Boolean)
            24 -> (target as StreamlabsTips).onStreamlabsTokenChange(argument as MutableState<String>, arg as String)
            23 -> (target as PaymentState).putSelectedHit(argument as ChatPlatform, arg as CategoryHit)
            22 -> (target as BoardAction).setActionArg(argument as MutableState<String>, arg as String)
            21 -> (target as PaymentState).setSliderValue(argument as BoardItem, arg as Float)
            20 -> (target as RoomsSettings).onTitleChange(argument as MutableState<String>, arg as String)
            19 -> (target as RaidChatGuard).setGuardEnabled(argument as MutableState<Boolean>, arg as Boolean)
            18 -> (target as OverlayItem).updateScale(argument as StreamState, arg as Float)
            17 -> (target as ObsRemote).panelDisposableEffect(argument as CoroutineScope, arg as DisposableEffectScope)
            // Casting to Void? accepts null, so this callback is meant to be invoked with a null
            // argument.
            16 -> (target as EffectsStore).onPrefetchResult(argument as ArrayList<MutableState<Int>>, arg as Void?)
            // The list's element type is not checked by this cast.
            15 ->
                (target as ArrayList<ModuleInstallHelper.ModuleState>).onEnsureModulesResult(
                    argument as Context,
                    arg as ModuleInstallResponse,
                )
            14 ->
                (target as LifecycleOwner).subscriptionGatedEffect(
                    argument as SubscriptionGate,
                    arg as DisposableEffectScope,
                )
            13 -> (target as EmoteLoader).settingsFlagAction(argument as MutableState<Boolean>, arg as Boolean)
            12 -> (target as StreamEngine).actionCameraToggle(argument as MutableState<Boolean>, arg as Boolean)
            11 -> (target as Scene).streamScreenEffects(argument as EffectsController, arg as List<AudioObjectDescriptor?>)
            10 -> (target as ChatBotRuntime).chatBotEffect(argument as CoroutineScope, arg as DisposableEffectScope)
            9 -> (target as RemoteRuntime).createRemoteHooksState(argument as RemoteHooks, arg as DisposableEffectScope)
            8 ->
                (target as MainActivity).onPermissionResult(
                    argument as MutableState<Boolean>,
                    arg as MutableMap<String, Boolean>,
                )
            // ObjectRef is a mutable holder, so a String the handler stores in it is seen by every
            // holder of the same ref.
            7 ->
                (target as EmoteCatalog).replaceKickEmote(
                    argument as ObjectRef<String>,
                    arg as TextInputState,
                )
            6 ->
                (target as Context).detectorStatusRow(
                    argument as EffectsController,
                    arg as DetectorKind,
                )
            // Here target is a (String, Float) -> Unit function, and its parameter types are not
            // verified by the cast.
            5 ->
                (target as Function2<String, Float, Unit>).effectParamValue(
                    argument as EffectParam,
                    arg as Float,
                )
            4 ->
                (target as EffectChain).zonesHookLambda(
                    argument as ZonePass,
                    arg as SubPass,
                )
            3 ->
                (target as Callback).customCommandPermissionRow(
                    argument as BotCustomCommand,
                    arg as BotPermission,
                )
            2 ->
                (target as StreamState).populateDestinationGrid(
                    argument as SettingsStore,
                    arg as Destination,
                )
            // Any kind not listed, including negative values or values above 26, falls to the last
            // branch. That branch casts target to Map, so a wrong kind shows up as a cast failure
            // or an unexpected updateWidget call.
            1 ->
                (target as Callback).selectWidgetOnTap(
                    argument as WidgetBox,
                    arg as DragEvent,
                )
            else ->
                (target as Map<*, *>).updateWidget(
                    argument as WidgetEngine,
                    arg as Widget,
                )
        }
}
