/*
 * When invoked with a composer and a changed value, it casts the composer to T.l_2, derives two
 * flag values through T.b_2.B and forwards them with the stored fields, in declared order, to
 * x0_2.a, returning Unit.
 */
package app.ui.lambdas

import A2.x0_2
import C.H_2
import C.e_2
import kotlin.jvm.internal.Lambda
import z.f0_2
import z.f_2
import z.h_2

class ComposableLambda(
    @JvmField val modifier: f0.r_2,
    @JvmField val owner: H_2,
    @JvmField val handler: e_2,
    @JvmField val colors: f0_2,
    @JvmField val interactionSource: v.l_2,
    @JvmField val enabled: Boolean,
    @JvmField val contentPadding: t.m_2,
    @JvmField val keyboard: h_2,
    @JvmField val selection: f_2,
    @JvmField val onValueChange: (Any?) -> Unit,
    @JvmField val changedFlags: Int,
    @JvmField val defaultsChangedFlags: Int,
) : Lambda<Any?>(2), (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, changed: Any?): Any? {
        val currentComposer = composer as T.l_2
        (changed as Number).toInt()
        // changedFlags is OR-ed with 1 first, so bit 0 is always set in the value passed on;
        // defaultsChangedFlags is converted unchanged.
        val removed = T.b_2.B(changedFlags or 1)
        val defaults = T.b_2.B(defaultsChangedFlags)
        x0_2.a(
            modifier,
            owner,
            handler,
            colors,
            interactionSource,
            enabled,
            contentPadding,
            keyboard,
            selection,
            onValueChange,
            currentComposer,
            removed,
            defaults,
        )
        return Unit
    }
}
