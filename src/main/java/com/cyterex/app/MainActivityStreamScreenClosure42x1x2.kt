/*
 * Opens and closes history sessions from stream state changes. historyOpen records whether a
 * session is open, so only transitions act. Entering CONNECTING, LIVE or RETRYING opens a session,
 * and leaving them closes it and publishes a summary.
 */
package com.cyterex.app

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class MainActivityStreamScreenClosure42x1x2(
    private val history: StreamHistoryRecorder,
    private val historyOpen: MutableState<Boolean>,
    private val engine: StreamEngine,
    private val summary: MutableState<StreamSummary?>,
) : FlowCollector<StreamState> {
    override suspend fun emit(s: StreamState) {
        val live = s == StreamState.CONNECTING || s == StreamState.LIVE || s == StreamState.RETRYING
        when {
            live && !historyOpen.value -> { historyOpen.value = true; history.onGoLive(false) }
            !live && historyOpen.value -> {
                historyOpen.value = false
                // The file read and onStopLive run on the IO dispatcher. summary becomes null when
                // onStopLive returns null.
                summary.value = withContext(Dispatchers.IO) {
                    // Size of the recording file, 0 when there is none or it can't be read
                    val fileBytes = try {
                        engine.recordingFile()?.length() ?: 0L
                    } catch (e: Exception) {
                        0L
                    }
                    history.onStopLive(false, fileBytes)?.toSummary()
                }
            }
        }
    }
}
