package com.cyterex.app

import androidx.compose.ui.input.pointer.PointerInputEventHandler

internal class WidgetsWidgetPreviewClosure1x3x4x4x1(
    private val onSelect: (String) -> Unit,
    private val box: WidgetBox,
    private val onMove: a4.f_2,
    private val frameW: Float,
    private val frameH: Float,
) : PointerInputEventHandler {
    override suspend fun x0.u_2.invoke() {
        v.B_2.c(this, { _ -> onSelect(box.id) }, null, { change, drag ->
            change.a()
            // Convert the drag px to fraction of the phone frame. The Offset
            // components are unpacked from its packed bits.
            val pkOff: Long = drag.a
            val dx = Float.fromBits((pkOff shr 32).toInt()) / frameW
            val dy = Float.fromBits((pkOff and 0xFFFFFFFFL).toInt()) / frameH
            onMove.b(box.id, dx, dy)
        })
    }
}
