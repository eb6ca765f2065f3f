/*
 * Places one overlay in percent units and derives its clamped position and size from its scale.
 */
package com.cyterex.app

data class OverlayPlacement(
  val type: OverlayType,
  val enabled: Boolean,
  val xPercent: Float,
  val yPercent: Float,
  val scale: Float
) {
  /**
   * For example, a margin of 20 turns x 95 into 80, and a margin over 100 pins the position to 0.
   */
  fun clamped(xMargin: Float, yMargin: Float): Pair<Float, Float> {
    val maxX = (100f - xMargin).coerceAtLeast(0f)
    val maxY = (100f - yMargin).coerceAtLeast(0f)
    return xPercent.coerceIn(0f, maxX) to yPercent.coerceIn(0f, maxY)
  }

  fun logoWidthPercent(): Float = scale * 12f

  fun textSizePx(): Float = OverlayDefaults.baseTextPx(type) * scale
}
