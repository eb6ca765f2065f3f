package com.cyterex.app

import x0.b_2

// Suspends inside the pointer scope until the next event arrives and returns it.
class PrivacyZoneEditorPrivacyZoneCanvasEventClosure3x1x1x1 : suspend (b_2) -> Any? {
    override suspend fun invoke(scope: b_2): Any? = scope.n0()
}
