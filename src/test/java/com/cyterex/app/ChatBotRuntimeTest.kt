package com.cyterex.app

import android.content.Context
import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChatBotRuntimeTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()
    private val settings = SettingsStore(ctx)
    private val actions = ChatActions(ctx, settings, UnifiedChat(), { null to null })
    private val hooks = ChatBotHooks(
        chatActions = { actions }, streamInfo = { StreamInfoActions(ctx, settings, actions) }, widgets = { null },
        alerts = { null }, tts = { null }, onTtsChanged = {}, effects = { null }, textVars = { null },
        snapshot = { false }, isStreaming = { false },
    )
    private val bot = ChatBotRuntime(ctx, settings, RemoteSecrets(ctx), hooks)

    // The process-wide engine goes with the test.
    @After fun tearDown() = EngineHolder.releaseIfIdle()

    private fun mod(text: String) = UnifiedMessage(ChatPlatform.TWITCH, "mod", text, isMod = true, messageId = text, senderId = "9")

    private fun waitFor(cond: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!cond() && System.currentTimeMillis() < deadline) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
    }

    @Test
    fun chatCommandsReachTheEngineAndTheStreamController() {
        var started = 0
        val rt = RemoteRuntime.get(ctx)
        rt.hooks = RemoteHooks(
            startStream = { started++; GoLiveOutcome.Started }, stopStream = {}, sendChat = { true }, reloadOverlay = {},
            obs = { rt.obs }, remoteStartAllowed = { true }, isForeground = { true }, confirmRemoteStart = { true },
        )
        bot.store.enabled = true
        bot.store.setPerm(BotSlots.STREAM, BotPermission(mods = true))
        bot.store.setStreamControl(true)
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        bot.start(scope)
        bot.onMessage(mod("!onetap mute"))
        bot.onMessage(mod("!onetap stream start"))
        waitFor { started == 1 }
        scope.cancel()
        assertTrue(rt.engine.isMuted)
        assertEquals(1, started)
    }

    @Test
    fun testConsoleShowsTheVerdictAndStreamControlStaysOff() {
        bot.store.enabled = true
        bot.store.setPerm(BotSlots.STREAM, BotPermission(mods = true))
        val result = mutableStateOf("")
        val scope = CoroutineScope(Dispatchers.Default)
        scope.launch(block = ChatBotSettingsBotDebugToolsClosure1x2x1x1x1(bot, "!onetap stream start", ctx, result))
        waitFor { result.value.isNotEmpty() }
        val verdict = ctx.getString(R.string.bot_stream_control_off_toast) + " · " + ctx.getString(R.string.bot_stream_off, "tester")
        assertEquals(ctx.getString(R.string.bot_test_result, verdict), result.value)
        bot.store.enabled = false
        assertEquals(ctx.getString(R.string.bot_off), outcomeText(ctx, kotlinx.coroutines.runBlocking { bot.injectForTest(mod("!onetap mute")) }))
    }

    // A reply is formatted with its arguments: the usage line names the command's usage.
    @Test
    fun replyCarriesItsArgument() {
        bot.store.enabled = true
        bot.store.setPerm(BotSlots.ZOOM, BotPermission(mods = true))
        val text = bot.replyText(kotlinx.coroutines.runBlocking { bot.injectForTest(mod("!onetap zoom far")) }.reply)
        assertEquals(ctx.getString(R.string.bot_usage_fmt, "mod", ctx.getString(R.string.bot_usage_zoom)), text)
        assertTrue(text, text!!.endsWith(ctx.getString(R.string.bot_usage_zoom)))
    }

    // A viewer's "!onetap ai" question in the own room is answered by the AI server (a local one), and
    // the answer goes out to the room.
    @Test
    fun aiAnswerReachesTheRoom() {
        val posted = CopyOnWriteArrayList<String>()
        FixedHosts.jsonHttp()
        val srv = LocalHosts.serve("ai.example", "service.example") { ex, body ->
            if (ex.requestURI.path == "/v1/rooms/send") { posted += body; 200 to "{}" }
            else 200 to """{"choices":[{"message":{"content":"Forty-two."}}]}"""
        }
        RemoteSecrets(ctx).setRegisteredCode("C0DE")
        RoomsSettings(ctx).run { open = true; roomId = "0123456789ab" }
        bot.store.enabled = true
        bot.store.setPerm(BotSlots.AI, BotPermission(others = true))
        bot.store.setAi(AiConfig("https://ai.example/v1", "m1", "Short."), "sk-test", 5)
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        try {
            kotlinx.coroutines.runBlocking { actions.refreshAuthState() }
            bot.start(scope)
            bot.onMessage(UnifiedMessage(ChatPlatform.ONETAP, "ann", "!onetap ai ask six times seven?", messageId = "r1", senderId = "s1"))
            waitFor { posted.isNotEmpty() }
            assertEquals(listOf(ctx.getString(R.string.bot_ai_answer, "ann", "Forty-two.")), posted.map { JSONObject(it).getString("text") })
        } finally {
            bot.stop(); scope.cancel(); srv.stop(0); LocalHosts.offline("ai.example", "service.example")
        }
    }
}
