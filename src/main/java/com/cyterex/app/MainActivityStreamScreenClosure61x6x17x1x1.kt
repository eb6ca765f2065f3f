package com.cyterex.app

import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Export history to CSV/JSON and hand the file back on the main thread.
 */
internal class MainActivityStreamScreenClosure61x6x17x1x1(
    private val history: StreamHistoryRecorder,
    private val json: Boolean,
    private val result: (File) -> Unit,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val store = history.historyStore()
        val file = if (json) store.exportJson() else store.exportCsv()
        withContext(Dispatchers.Main) { file?.let(result) }
    }
}
