package com.cyterex.app

import kotlinx.coroutines.flow.FlowCollector

/** Counts each chat message toward the current session. */
class MainActivityStreamScreenClosure44x1x1(
    private val history: StreamHistoryRecorder,
) : FlowCollector<UnifiedMessage> {
    override suspend fun emit(value: UnifiedMessage) {
        history.noteChatMessage()
    }
}
