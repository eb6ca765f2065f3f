/*
 * Measures a child by adding fixed offsets to its content size and clamping each axis with the
 * packed limits. It then hands that size, an empty map and the place callback to the environment's
 * layout scope.
 */
package ui.widgets

import app.scroll.MeasureContext
import metrics.Bounds

/** measure closure; pads the content size by the offsets and clamps it to [limits] */
class OffsetMeasurer(
    val env: MeasureContext,
    val limits: Long,
    val offsetX: Int,
    val offsetY: Int,
    val kind: Int,
) : (Int, Int, (Any?) -> Any?) -> Any? {
    override fun invoke(contentW: Int, contentH: Int, place: (Any?) -> Any?): Any? {
        when (kind) {
            0 -> {
                // With contentW 100 and offsetX 16, clampWidth receives 116; every kind uses this
                // same computation.
                return env.scope.layout(
                    Bounds.clampWidth(contentW + offsetX, limits),
                    Bounds.clampHeight(contentH + offsetY, limits),
                    emptyMap(),
                    place,
                )
            }
            else -> {
                return env.scope.layout(
                    Bounds.clampWidth(contentW + offsetX, limits),
                    Bounds.clampHeight(contentH + offsetY, limits),
                    emptyMap(),
                    place,
                )
            }
        }
    }
}
