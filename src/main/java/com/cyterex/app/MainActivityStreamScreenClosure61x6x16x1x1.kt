/*
 * Clears every stored history entry, then signals the UI.
 */
package com.cyterex.app

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Wipe history + bump `historyGen`. */
internal class MainActivityStreamScreenClosure61x6x16x1x1(
    private val history: StreamHistoryRecorder,
    private val historyGen: MutableState<Int>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        history.historyStore().clear()
        // The bump on Main follows clear returning, so the refreshed list reads as empty.
        withContext(Dispatchers.Main) { historyGen.value += 1 }
    }
}
