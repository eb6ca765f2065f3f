/*
 * Computes positions for up to three items and hands each, with its x and y, to B0.U_2.f: the
 * optional centered one first, then first and second at their given coordinates unchanged.
 */
package app.ui.compose

import kotlin.jvm.internal.Lambda

class PlaceablesLayoutBlock(
    private val centered: B0.V_2?,
    private val first: B0.V_2,
    private val firstX: Int,
    private val firstY: Int,
    private val second: B0.V_2,
    private val secondX: Int,
    private val secondY: Int,
    private val width: Int,
    private val height: Int
) : Lambda<Unit>(1), (B0.U_2) -> Unit {

    override fun invoke(scope: B0.U_2) {
        val placeable = centered
        if (placeable != null) {
            // Center the optional placeable within the given width and height.
            val placeableWidth = placeable.C
            // Example: width 200, height 80 and an item 50 by 20 give (75, 30); odd leftovers are
            // truncated.
            val x = (width - placeableWidth) / 2
            val placeableHeight = placeable.F
            B0.U_2.f(scope, placeable, x, (height - placeableHeight) / 2)
        }
        B0.U_2.f(scope, first, firstX, firstY)
        B0.U_2.f(scope, second, secondX, secondY)
    }
}
