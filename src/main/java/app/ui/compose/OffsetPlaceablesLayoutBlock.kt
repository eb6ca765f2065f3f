/*
 * Computes an x and a rounded y for up to four items and hands each to B0.U_2.f. Every y has
 * offset added before rounding. The optional centered item is centered across width and sits above
 * third's top. second is handed over only when forceSecond is true or fraction is nonzero. third
 * and fourth are handed over on every invoke.
 */
package app.ui.compose

import kotlin.jvm.internal.Lambda
import kotlin.math.roundToInt

class OffsetPlaceablesLayoutBlock(
    private val centered: B0.V_2?,
    private val forceSecond: Boolean,
    private val fraction: Float,
    private val second: B0.V_2,
    private val secondX: Int,
    private val secondY: Float,
    private val offset: Float,
    private val third: B0.V_2,
    private val thirdX: Int,
    private val thirdY: Float,
    private val fourth: B0.V_2,
    private val fourthX: Int,
    private val fourthY: Float,
    private val width: Int,
    private val measureScope: B0.L_2
) : Lambda<Unit>(1), (B0.U_2) -> Unit {

    override fun invoke(scope: B0.U_2) {
        val thirdTop = thirdY
        val shift = offset
        val placeable = centered
        if (placeable != null) {
            // Centered horizontally, placed above the third placeable's top.
            val placeableWidth = placeable.C
            // Integer division: width 101 and placeable width 40 give x 30, dropping the odd
            // pixel; a placeable wider than width gives a negative x.
            val x = (width - placeableWidth) / 2
            val verticalOffset = LayoutKt.verticalOffset
            // Example: thirdTop 50, a K result of 12 and shift 4 give y 42.
            B0.U_2.f(scope, placeable, x, (thirdTop - measureScope.K(verticalOffset) + shift).roundToInt())
        }
        // fraction must be exactly 0.0f to skip second; any tiny nonzero value still hands it
        // over.
        if (forceSecond || fraction != 0.0f) {
            val y = (secondY + shift).roundToInt()
            B0.U_2.f(scope, second, secondX, y)
        }
        val y = (thirdTop + shift).roundToInt()
        B0.U_2.f(scope, third, thirdX, y)
        val lastY = (fourthY + shift).roundToInt()
        B0.U_2.f(scope, fourth, fourthX, lastY)
    }
}
