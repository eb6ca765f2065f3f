package com.cyterex.app

import T.F_2

class WidgetsWidgetsPanelLambdaInlinedOnDisposeClosure21x0x1(
    private val widgets: WidgetEngine,
) : F_2 {
    override fun dispose() {
        widgets.setPreviewWanted(false)
    }
}
