package com.cyterex.app

import android.util.Log
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope

/**
 * Runs late work for one message. Two rules:
 *
 *  - UNTRACK. The message is untracked whatever happened: success, an
 *    exception, or cancellation.
 *  - SURVIVE. Cancellation is rethrown; any other exception is only logged.
 */
internal class ChatBotRuntimeLaunchLateClosure(
    private val block: suspend CoroutineScope.() -> Unit,
    private val runtime: ChatBotRuntime,
    private val msg: BotMessage?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            scope.block()
        } catch (e: CancellationException) {
            throw e               // untracked in `finally`, then passed on
        } catch (e: Exception) {
            Log.w("OneTapBot", "late: " + e.javaClass.simpleName)
        } finally {
            runtime.untrackInFlight(msg)
        }
    }
}
