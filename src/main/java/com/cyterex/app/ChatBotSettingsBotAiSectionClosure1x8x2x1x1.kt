package com.cyterex.app

import android.content.Context
import androidx.compose.runtime.MutableState
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope

/** Run the one-shot assistant test and toast the outcome. Called from Settings. */
internal class ChatBotSettingsBotAiSectionClosure1x8x2x1x1(
    private val runtime: ChatBotRuntime,
    private val ctx: Context,
    private val testing: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Cancellation is rethrown; any other failure counts as no outcome.
        val outcome = try {
            runtime.ai.ask(ChatPlatform.TWITCH, "test", "Say hi in five words.")
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        }
        // Show the model's answer on success; fall back to the shared
        // reason label on failure.
        val msg = if (outcome is AiOutcome.Answer)
            ctx.getString(R.string.bot_ai_test_result, outcome.text)
        else
            ctx.getString(R.string.bot_ai_test_failed, aiOutcomeLabel(outcome))
        botToast(ctx, msg)
        testing.value = false
    }
}
