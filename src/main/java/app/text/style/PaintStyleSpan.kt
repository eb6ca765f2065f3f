/*
 * Maps a DrawStyle onto the TextPaint used for drawing the spanned text. FillStyle switches the
 * paint to filling. A StrokeStyle switches it to stroking and copies its width, miter, join and
 * cap.
 */
package app.text.style

import android.graphics.Paint
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance
import drawing.DrawStyle
import drawing.FillStyle
import drawing.StrokeStyle

/**
 * Applies a fill or stroke draw style to the paint used for the spanned text.
 */
public class PaintStyleSpan(public val style: DrawStyle) : CharacterStyle(), UpdateAppearance {
    /**
     * A null paint is ignored, and a style matching neither branch leaves the paint unchanged.
     */
    override fun updateDrawState(tp: TextPaint?) {
        if (tp != null) {
            val currentStyle = style
            when(currentStyle) {
                FillStyle -> {
                    tp.style = Paint.Style.FILL
                }
                is StrokeStyle -> {
                    tp.style = Paint.Style.STROKE
                    tp.strokeWidth = currentStyle.width
                    tp.strokeMiter = currentStyle.miter
                    // Join codes 0, 1 and 2 pick miter, round and bevel, and cap codes 0, 1 and 2
                    // pick butt, round and square; any other code falls back to the first choice.
                    tp.strokeJoin = when(currentStyle.join) {
                        0 -> Paint.Join.MITER
                        1 -> Paint.Join.ROUND
                        2 -> Paint.Join.BEVEL
                        else -> Paint.Join.MITER
                    }
                    tp.strokeCap = when(currentStyle.cap) {
                       0 -> Paint.Cap.BUTT
                       1 -> Paint.Cap.ROUND
                       2 -> Paint.Cap.SQUARE
                       else -> Paint.Cap.BUTT
                    }
                    // Clearing the path effect makes the stroke draw without a pattern.
                    tp.pathEffect = null
                }
            }
        }
    }
}
