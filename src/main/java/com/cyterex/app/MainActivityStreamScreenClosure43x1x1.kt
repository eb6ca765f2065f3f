/*
 * Loads saved sessions and pairs each one with a capture row formatted with thermalFmt. It returns
 * an empty list if loading or conversion throws an Exception.
 */
package com.cyterex.app

import kotlinx.coroutines.CoroutineScope

class MainActivityStreamScreenClosure43x1x1(
    private val history: StreamHistoryRecorder,
    private val thermalFmt: String,
) : suspend (CoroutineScope) -> List<Pair<StreamSession, CaptureIndex.Row>> {
    override suspend operator fun invoke(scope: CoroutineScope): List<Pair<StreamSession, CaptureIndex.Row>> =
        try {
            history.historyStore().load().map { s -> s to s.toCaptureRow(thermalFmt) }
        } catch (e: Exception) {
            emptyList()
        }
}
