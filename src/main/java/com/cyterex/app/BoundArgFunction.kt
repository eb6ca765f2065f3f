/*
 * Packs sixteen bodies, plus a fallback, into one single-argument Callback so that captured state
 * can be bound now and the argument supplied later. A constructor fixes kind and fills four
 * untyped slots. invoke then casts each slot back to the type its body expects and adds v last.
 * Branches read the slots in whatever order their body needs, and the constructors arrange for
 * that by reordering their own parameters.
 */
package com.cyterex.app

import content.ContentScope
import runtime.DisposableEffectScope
import runtime.MutableState
import functions.Callback
import functions.Function0
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import layout.RowScope
import coroutines.CoroutineScope
import ui.Offset

/**
 * One-argument callback that picks its body by [kind] and hands it four captured values.
 * Each public constructor stores its arguments into the slots its bodies read them from.
 */
class BoundArgFunction private constructor(
    val kind: Int,
    val first: Any?, val second: Any?,
    val third: Any?, val fourth: Any?,
) : Callback {
    /**
     * Used for kind 1: the slots are stored in the order videoQualityContent reads them, so
     * (state, cb, ctx, flag) reaches it unchanged.
     */
    constructor(first: MutableState<*>, second: Callback, third: Context, fourth: MutableState<*>) :
        this(1, first, second, third, fourth)

    /**
     * Used for kind 3: captureRowContent reads first, second, fourth, third, so arguments (cb, a,
     * b, c) arrive as (a, cb, b, c).
     */
    constructor(second: Callback, first: MutableState<*>, fourth: MutableState<*>, third: MutableState<*>) :
        this(3, first, second, third, fourth)

    /**
     * Used for kind 13: readEmoteFile reads second, first, fourth, third, which matches this
     * parameter order exactly, so the arguments arrive as given.
     */
    constructor(second: Context, first: MutableState<*>, fourth: MutableState<*>, third: MutableState<*>) :
        this(13, first, second, third, fourth)

    /**
     * These three overloads differ only in where they demand a MutableState, and Kotlin picks the
     * most specific one that matches the static argument types. kind is stored without a range
     * check.
     */
    constructor(second: Any?, first: MutableState<*>, third: Any?, fourth: Any?, kind: Int) :
        this(kind, first, second, third, fourth)

    constructor(second: Any?, third: Any?, fourth: Any?, first: MutableState<*>, kind: Int) :
        this(kind, first, second, third, fourth)

    /**
     * Nothing is checked here, so a wrongly typed slot fails only when invoke casts it.
     */
    constructor(second: Any?, third: Any?, first: Any?, fourth: Any?, kind: Int) :
        this(kind, first, second, third, fourth)

    /**
     * Generic casts such as MutableState<Scene?> check only the raw class, so a wrong element type
     * passes here and can fail later inside the body. Any kind outside 0 through 15 reaches the
     * else branch.
     */
    override fun invoke(v: Any?): Any? = when (kind) {
        0 -> saveScene(
            second as SceneStore, third as Scene, first as MutableState<Scene?>, fourth as MutableState<Scene?>, v as Scene,
        )
        1 -> videoQualityContent(
            first as MutableState<VideoQuality>, second as Callback, third as Context, fourth as MutableState<Boolean>,
            v as ContentScope,
        )
        2 -> optionListContent(second as List<*>, third as Callback, first as MutableState<String>, fourth as MutableState<String>, v as ContentScope)
        3 -> captureRowContent(
            first as MutableState<Boolean>, second as Callback, fourth as MutableState<String>, third as MutableState<String>, v as RowScope,
        )
        4 -> selectCaptureOption(
            second as SettingsStore, third as Function0<Unit>, first as MutableState<String?>, fourth as MutableState<String?>,
            v as Int,
        )
        5 -> EffectChain.lutHookLambda(
            second as EffectChain, third as kotlin.jvm.internal.s_2, first as kotlin.jvm.internal.w, fourth as LutPass, v as SubPass,
        )
        6 -> setPrivacyStrength(
            second as EffectsController, third as List<*>, fourth as PrivacySpec, first as MutableState<Float>, v as Float,
        )
        // Kinds 7 and 9 take a DisposableEffectScope as v. Kinds 1, 2, 3 and the fallback take a
        // content or row scope.
        7 -> streamScreenWidget(second as SnapshotService, third as StreamEngine, first as WidgetEngine, fourth as PhotoSeries, v as DisposableEffectScope)
        8 -> createChatMessagePage(second as CoroutineScope, first as MutableState<String>, third as ChatActions, fourth as MutableState<PredefinedMessage?>, v as PredefinedMessage)
        9 -> emoteChatEffect(second as WidgetEngine, third as EmoteCatalog, first as UnifiedChat, fourth as SettingsStore, v as DisposableEffectScope)
        10 -> enabledChanged(second as SettingsStore, third as ObsRemote, first as MutableState<String>, fourth as MutableState<String>, v as Boolean)
        11 -> toggleAudioMute(second as CoroutineScope, third as ObsRemote, first as ObsAudioInput, fourth as Context, v as Boolean)
        12 -> submitMediaInput(
            second as CoroutineScope, third as ObsRemote, first as ObsMediaSource, fourth as Context, v as String,
        )
        13 -> readEmoteFile(
            second as Context, first as MutableState<Boolean>, fourth as MutableState<String?>, third as MutableState<List<EmoteSet>>,
            v as Uri,
        )
        14 -> WidgetEngine.onBitmapLoaded(
            second as WidgetEngine, third as Callback, first as ArrayList<*>, fourth as CoroutineScope, v as Bitmap,
        )
        15 -> onGalleryWebSelected(
            second as Callback, third as String, fourth as Context, first as MutableState<Boolean>, v as GalleryWeb,
        )
        else -> urlFieldContent(
            second as String, first as MutableState<Offset>, third as Callback,
            fourth as Callback, v as ContentScope,
        )
    }
}
