package com.cyterex.app

import kotlinx.coroutines.CoroutineScope

class MainActivityStreamScreenClosure43x1x1(
    private val history: StreamHistoryRecorder,
    private val thermalFmt: String,
) : suspend (CoroutineScope) -> List<CaptureIndex.Row> {
    override suspend operator fun invoke(scope: CoroutineScope): List<CaptureIndex.Row> =
        try {
            history.historyStore().load().map { s -> s.toCaptureRow(thermalFmt) }
        } catch (e: Exception) {
            emptyList()
        }
}
