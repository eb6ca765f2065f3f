package com.cyterex.app

import android.content.Context
import android.util.Log

//
// Pakker inn et ekte FX-steg utenfra, uten å forandre på det.
//
//   * [beforeDraw] kjøres FØR `draw()` på det innpakkede steget.
//   * [onParam] kan bytte ut enkeltparametere; returnerer den true, får
//     steget ikke parameteren selv.
//   * [onRelease] kjøres før steget frigis.
// Enabled-state og init sendes rett videre til steget.
internal class HookedPass(
    val inner: SubPass,
    private val beforeDraw: (SubPass) -> Unit,
    private val onParam: ((SubPass, String, Float) -> Boolean)? = null,
    private val onRelease: ((SubPass) -> Unit)? = null,
    /** Hopper over tegningen (returnerer current uendret) når true. */
    private val skipWhen: ((SubPass) -> Boolean)? = null,
) : SubPass {

    override val enabledNow: Boolean get() = inner.enabledNow

    override fun init(ctx: Context, width: Int, height: Int) = inner.init(ctx, width, height)

    override fun release() {
        runCatching { onRelease?.invoke(inner) }
        inner.release()
    }

    override fun draw(current: Int, frameTime: Long): Int {
        // Best-effort: feil i krokene svelges, så selve steget alltid får tegnet.
        runCatching { beforeDraw(inner) }
            .onFailure { Log.w("OneTapFxChain", "krok ${inner.javaClass.simpleName}: $it") }
        if (runCatching { skipWhen?.invoke(inner) == true }.getOrDefault(false)) {
            return current
        }
        return inner.draw(current, frameTime)
    }

    override fun setParam(key: String, value: Float) {
        if (runCatching { onParam?.invoke(inner, key, value) == true }.getOrDefault(false)) return
        inner.setParam(key, value)
    }

    override fun setPassEnabled(on: Boolean) {
        inner.setPassEnabled(on)
    }
}
