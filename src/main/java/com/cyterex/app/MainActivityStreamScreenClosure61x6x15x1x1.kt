/*
 * Deletes one history entry by id, then signals the UI to refresh.
 */
package com.cyterex.app

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Delete a single history row + bump `historyGen` so the list recomputes.
 */
internal class MainActivityStreamScreenClosure61x6x15x1x1(
    private val history: StreamHistoryRecorder,
    private val id: String,
    private val historyGen: MutableState<Int>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        history.historyStore().delete(id)
        // The state write runs on Main only after delete returns, so the recomputed list no longer
        // holds the row.
        withContext(Dispatchers.Main) { historyGen.value += 1 }
    }
}
