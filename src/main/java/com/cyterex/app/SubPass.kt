package com.cyterex.app

import android.content.Context

/** One GL pass of the effect stack: draws [draw]'s input texture into its own output texture. */
interface SubPass {
    /** False while switched off or broken; the stack then skips the pass. */
    val enabledNow: Boolean get() = true

    fun init(context: Context, outW: Int, outH: Int)

    /** Draws [inputTexId] and returns the output texture (the input when nothing was drawn). */
    fun draw(inputTexId: Int, nowMs: Long): Int

    fun release()

    fun setParam(key: String, value: Float) {}

    fun setPassEnabled(value: Boolean) {}
}
