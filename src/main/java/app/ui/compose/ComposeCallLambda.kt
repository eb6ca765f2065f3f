/*
 * Captures the arguments of one renderer.Render call and repeats it on each invoke with the
 * supplied composer, forwarding startValue, endValue, options and packedValue unchanged.
 */
package app.ui.compose

import kotlin.jvm.internal.Lambda

class ComposeCallLambda(
    private val renderer: ModelException,
    private val modifier: f0.o_2,
    private val startValue: Float,
    private val endValue: Float,
    private val options: G.d_2,
    private val packedValue: Long,
    // Not stored; invoke always uses the same fixed flags.
    changed: Int
) : Lambda<Unit>(2), (T.l_2, Int) -> Unit {

    override fun invoke(composer: T.l_2, changedFlags: Int) {
        // The caller's changedFlags is not read either, so every invoke passes the same value to
        // B.
        val flags = T.b_2.B(196609)
        val start = startValue
        val end = endValue
        renderer.Render(modifier, start, end, options, packedValue, composer, flags)
    }
}
