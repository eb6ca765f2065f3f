package com.cyterex.app

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs the bot self-check and shows the result: the number of checks when
 * all passed, otherwise the failures joined by "; ".
 */
internal class ChatBotSettingsBotDebugToolsClosure1x2x2x1x1(
    private val ctx: Context,
    private val checkResult: MutableState<String>,
    private val checkBusy: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // `report()` runs off the main thread.
        val report = withContext(Dispatchers.Default) { BotSelfCheck.report() }
        checkResult.value = if (report.failures.isEmpty()) {
            ctx.getString(R.string.bot_selfcheck_ok, report.checks)
        } else {
            ctx.getString(R.string.bot_selfcheck_failed, report.failures.joinToString("; "))
        }
        checkBusy.value = false
    }
}
