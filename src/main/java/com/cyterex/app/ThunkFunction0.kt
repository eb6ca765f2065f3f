package com.cyterex.app

import runtime.MutableState
import functions.Callback
import functions.Function0
import android.view.View

/** Parameterless callback that picks its body by [kind] and hands it a captured value and [flag]. */
class ThunkFunction0(
    val second: Any?, val flag: Boolean, val kind: Int,
) : Function0<Any?> {
    constructor(flag: Boolean, second: Any?, kind: Int) : this(second, flag, kind)

    override fun invoke(): Any? = when (kind) {
        0 -> effectRowSwitch(second as Callback, flag)
        1 -> MapTiles.releaseProvider(flag, second as kotlin.jvm.internal.w)
        2 -> toggleStreamFlag(second as MutableState<Boolean>, flag)
        else -> applySystemBarStyle(second as View, flag)
    }
}
