/*
 * Captures three arguments and a trailing callback so that a composable call can be replayed from
 * a Composer. Kind 0 forwards them to LayoutComposables.lazyLayout as a provider ref, a modifier
 * chain and a StateHolder. Every other kind forwards them to MaterialComposables.themedContent as
 * colors, shapes and typography. The second invoke argument is never read, changed flags are
 * rebuilt from 1 on each call, and the result is always Unit.
 */
package app.scroll

import kotlin.jvm.internal.Lambda
import material.MaterialComposables
import material.ThemeColors
import material.ThemeShapes
import material.ThemeTypography
import refs.ProviderRef
import runtime.ComposeRuntime
import runtime.Composer
import ui.ModifierChain

class ContentLambda(
    val scope: Any?,
    val state: Any?,
    val block: Any?,
    val onEnd: (Any?, Any?) -> Any?,
    flags: Int,
    val kind: Int,
) : Lambda<Any?>(2), (Any?, Any?) -> Any? {
    override fun invoke(scope1: Any?, scope2: Any?): Any? {
        val scope1: Composer = scope1 as Composer
        when (kind) {
            0 -> {
                val param = ComposeRuntime.updateChangedFlags(1)
                LayoutComposables.lazyLayout(
                    scope as ProviderRef,
                    state as ModifierChain,
                    block as StateHolder,
                    onEnd,
                    scope1,
                    param
                )
            }

            else -> {
                val param = ComposeRuntime.updateChangedFlags(1)
                MaterialComposables.themedContent(
                    scope as ThemeColors,
                    state as ThemeShapes, block as ThemeTypography, onEnd, scope1, param
                )
            }
        }
        return Unit
    }
}
