/*
 * Composable lambda that builds a modifier from width and height and emits it through z.o_2.a.
 */
package app.ui.compose

import kotlin.jvm.internal.Lambda

class SizedSpacerLambda(private val width: Float, private val height: Float) : Lambda<Unit>(2), (T.l_2, Int) -> Unit {

    override fun invoke(composer: T.l_2, changed: Int) {
        // Only when the low two bits of changed equal 2 and B() returns true does R() run instead
        // of emitting.
        if ((changed and 3) == 2 && (composer as T.p_2).B()) {
            composer.R()
        } else {
            z.o_2.a(androidx.compose.foundation.layout.c_2.l(f0.o_2.a, width, height), composer, 0)
        }
    }
}
