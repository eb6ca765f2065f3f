package com.cyterex.app

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Maps a flow of stream stats to the stream state of each item. */
class MainActivityStreamScreenInvokeSuspendInlinedMapClosure42x1x1(
    private val upstream: Flow<StreamStats>,
) : Flow<StreamState> {
    override suspend fun collect(collector: FlowCollector<StreamState>) {
        upstream.collect { value -> collector.emit(value.state) }
    }
}
