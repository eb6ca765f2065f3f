/*
 * Shows each record event as a long toast.
 */
package com.cyterex.app

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.flow.FlowCollector

class MainActivityStreamScreenClosure48x1x1(
    private val context: Context,
) : FlowCollector<StreamEngine.RecordEvent> {
    override suspend fun emit(event: StreamEngine.RecordEvent) {
        // A nonzero reasonRes is resolved first and inserted into the msgRes string. Zero means
        // the event has no reason.
        val msg = if (event.reasonRes != 0) context.getString(event.msgRes, context.getString(event.reasonRes))
            else context.getString(event.msgRes)
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
    }
}
