/*
 * Holds the arguments of one IconKt.AltText call and repeats that call with whatever composer
 * invoke receives.
 */
package app.ui.compose

import kotlin.jvm.internal.Lambda

class AltTextComposeLambda(
    private val painter: s0.D_2,
    private val text: String,
    private val modifier: f0.r_2,
    private val tint: Long,
    private val changed: Int
) : Lambda<Unit>(2), (T.l_2, Int) -> Unit {

    override fun invoke(composer: T.l_2, changedFlags: Int) {
        // The stored changed value has bit 0 forced on before B; changedFlags from the caller is
        // not read.
        val flags = T.b_2.B(changed or 1)
        IconKt.AltText(painter, text, modifier, tint, composer, flags)
    }
}
