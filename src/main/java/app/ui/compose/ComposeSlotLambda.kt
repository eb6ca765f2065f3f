/*
 * Keeps the arguments of a ButtonWithContent call, including its content lambda, and reissues that
 * call with the current composer on every invoke.
 */
package app.ui.compose

import kotlin.jvm.internal.Lambda

class ComposeSlotLambda(
    private val onClick: () -> Unit,
    private val modifier: f0.r_2,
    private val enabled: Boolean,
    private val style: ButtonStyle,
    private val content: (T.l_2, Int) -> Unit,
    private val changed: Int,
    private val defaults: Int
) : Lambda<Unit>(2), (T.l_2, Int) -> Unit {

    override fun invoke(composer: T.l_2, changedFlags: Int) {
        // Bit 0 of the captured changed is forced on, while defaults is passed through untouched
        // as the last argument.
        val flags = T.b_2.B(changed or 1)
        val currentStyle = style
        val currentDefaults = defaults
        ButtonWithContent(onClick, modifier, enabled, currentStyle, content, composer, flags, currentDefaults)
    }
}
