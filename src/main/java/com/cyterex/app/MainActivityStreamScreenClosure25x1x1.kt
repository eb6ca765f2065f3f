package com.cyterex.app

import kotlinx.coroutines.flow.FlowCollector

// Passes each alert event on to the tip handler.
internal class MainActivityStreamScreenClosure25x1x1(
    private val handleTip: (AlertEvent) -> Unit,
) : FlowCollector<AlertEvent> {
    override suspend fun emit(value: AlertEvent) {
        handleTip.invoke(value)
    }
}
