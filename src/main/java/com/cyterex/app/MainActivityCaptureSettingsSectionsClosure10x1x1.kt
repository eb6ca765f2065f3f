/*
 * Exports the stream history as JSON or CSV, chosen by the flag, and passes the resulting file to
 * the callback on the main thread.
 */
package com.cyterex.app

import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class MainActivityCaptureSettingsSectionsClosure10x1x1(
    private val json: Boolean,
    private val historyStore: StreamHistoryStore,
    private val onResult: (File) -> Unit
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // A null export result skips the callback entirely.
        val file = if (json) historyStore.exportJson() else historyStore.exportCsv()
        // Hand the exported file back on the main thread
        withContext(Dispatchers.Main) { file?.let(onResult) }
    }
}
