package com.cyterex.app

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class MainActivityCaptureSettingsSectionsClosure9x1x1(
    private val historyStore: StreamHistoryStore,
    private val historyGen: MutableState<Int>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        historyStore.clear()
        // Bump the generation on the main thread so the history view reloads
        withContext(Dispatchers.Main) { historyGen.value = historyGen.value + 1 }
    }
}
