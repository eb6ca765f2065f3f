/*
 * Suspend callback that saves the last replay clip, then switches to the main dispatcher to record
 * a successful save in stream history and show a toast.
 */
package com.cyterex.app

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class MainActivityStreamScreenClosure61x6x37x1x1(
    private val replay: ReplayController,
    private val history: StreamHistoryRecorder,
    private val context: Context
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {

        // The save runs on the caller's dispatcher; only the reporting below moves to Main.
        val out = replay.saveLastClip()

        // Report the result on the main thread; a null file means saving failed.
        withContext(Dispatchers.Main) {
            if (out != null) {
                history.noteReplaySaved()
            }
            // A toast is shown for both outcomes, choosing the saved or save-failed string.
            Toast.makeText(
                context,
                context.getString(if (out != null) R.string.cap_rep_saved else R.string.cap_rep_save_failed),
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
