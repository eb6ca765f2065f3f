package com.cyterex.app

import android.content.Context
import androidx.compose.runtime.MutableState
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope

/** Inject a test chat message through the dispatcher and show the verdict. */
internal class ChatBotSettingsBotDebugToolsClosure1x2x1x1x1(
    private val runtime: ChatBotRuntime,
    private val text: String,
    private val ctx: Context,
    private val testResult: MutableState<String>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Cancellation is rethrown; any other failure counts as no outcome.
        val out = try {
            runtime.injectForTest(
                UnifiedMessage(
                    ChatPlatform.TWITCH, "tester", text, true,
                    messageId = "1"
                )
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        }
        val verdict = out?.let { outcomeText(ctx, it) }
            ?: ctx.getString(R.string.bot_internal_error)
        testResult.value = ctx.getString(R.string.bot_test_result, verdict)
    }
}
