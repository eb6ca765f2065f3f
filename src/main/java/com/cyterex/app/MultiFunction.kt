/*
 * Holds five untyped arguments and a tag as a one-argument function. invoke casts them to the
 * types the chosen target expects. A tag paired with the wrong arguments therefore fails with
 * ClassCastException when it is called, not when it is built.
 */
package com.cyterex.app

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.pedro.encoder.input.gl.render.filters.ChromaFilterRender
import kotlinx.coroutines.CoroutineScope

/** Shared one-argument callback; [tag] selects which call it forwards to. */
class MultiFunction(val arg0: Any?, val arg1: Any?, val arg2: Any?, val arg3: Any?, val arg4: Any?, val tag: Int) : (Any?) -> Any? {
    /**
     * p1 is the only call-time value and always goes last. Any tag other than 0, 1 and 2 goes to
     * lazyMessageList.
     */
    override fun invoke(p1: Any?): Any? = when (tag) {
        0 -> EffectChain.chromaHookLambda(arg0 as EffectChain, arg1 as kotlin.jvm.internal.u_2, arg2 as ChromaFilterRender, arg3 as kotlin.jvm.internal.s_2, arg4 as BuiltinPass, p1 as SubPass)
        1 -> sceneSelectAction(arg0 as StreamEngine, arg1 as SettingsStore, arg2 as Context, arg3 as SceneStore, arg4 as MutableState<String?>, p1 as String)
        2 -> chatPlatformActions(arg0 as ChatPlatform, arg1 as CoroutineScope, arg2 as MutableState<Boolean>, arg3 as MutableState<Boolean>, arg4 as ChatActions, p1 as Boolean)
        else -> lazyMessageList(arg0 as List<*>, arg1 as MutableState<String>, arg2 as State<Boolean>, arg3 as Set<String>, arg4 as (Any?) -> Unit, p1 as LazyListScope)
    }
}
