package com.cyterex.app

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetSocketAddress
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class ChatBotTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()
    private val store = ChatBotSettingsStore(ctx, SettingsStore(ctx), RemoteSecrets(ctx)) {}

    private fun msg(text: String, owner: Boolean = false, mod: Boolean = false, sender: String = "7") =
        BotMessage(ChatPlatform.TWITCH, "viewer", text, sender, "m$sender", owner, mod, false, null)

    @Test
    fun commandIsAuthorizedDispatchedAndAnswered() = runBlocking {
        store.enabled = true
        store.setPerm(BotSlots.ZOOM, BotPermission(reply = true, cooldownSec = 2))
        var now = 1_000L
        val handlers = BotSelfCheck.FakeHandlers()
        val d = ChatBotDispatcher({ store.load() }, handlers, clock = { now })

        val ok = d.handle(msg("!onetap zoom 2", mod = true))
        assertEquals(listOf("zoom"), handlers.calls)
        assertTrue(ok.sendReply && ok.reply.text == "zoom")
        // A viewer without permission gets the refusal line, another mod waits out the cooldown,
        // the owner skips it.
        assertEquals(AuthDecision.Denied.NotAllowed, d.handle(msg("!onetap zoom 3", sender = "8")).auth)
        assertEquals(AuthDecision.Denied.Cooldown(1), d.handle(msg("!onetap zoom 3", mod = true, sender = "9")).auth)
        now += 1_000L // past the 1 s floor, still in the 2 s cooldown
        assertEquals(AuthDecision.Denied.Cooldown(1), d.handle(msg("!onetap zoom 3", mod = true, sender = "9")).auth)
        assertTrue(d.handle(msg("!onetap zoom 3", owner = true)).auth is AuthDecision.Allowed)
        // Stream start needs the stream-control switch, and unknown words stay silent.
        store.setPerm(BotSlots.STREAM, BotPermission(mods = true))
        assertEquals(AuthDecision.Denied.StreamControlOff, d.handle(msg("!onetap stream start", owner = true)).auth)
        assertEquals(ParseResult.Unknown("dance"), d.handle(msg("!onetap dance", owner = true)).parse)
    }

    @Test
    fun parserHandlesAliasesQuotesAndUsage() {
        val s = BotSettings(enabled = true, aliases = listOf(BotAlias("!w", "!onetap widget")))
        assertEquals(ParseResult.Ok(BotCommand.WheelOptions("wheel", listOf("a b", "c"))),
            BotParser.parse("!w wheel wheelofluck options \"a b\" c", s))
        assertEquals(ParseResult.BadQuote, BotParser.parse("!onetap scene \"Just", s))
        assertEquals(ParseResult.Usage("zoom"), BotParser.parse("!onetap zoom far", s))
        assertEquals(ParseResult.NotForBot, BotParser.parse("!moblin mute", s.copy(acceptMoblinPrefix = false)))
    }

    @Test
    fun replyBudgetCapsPerPlatformAndHelpPool() {
        var now = 0L
        val b = ReplyBudget({ if (it == ChatPlatform.YOUTUBE) 3 else 10 }, { now })
        assertEquals(2, (1..3).count { b.tryAcquireHelp(ChatPlatform.TWITCH) })
        assertEquals(8, (1..9).count { b.tryAcquire(ChatPlatform.TWITCH) })
        assertEquals(3, (1..4).count { b.tryAcquire(ChatPlatform.YOUTUBE) })
        now += ReplyBudget.WINDOW_MS
        assertTrue(b.tryAcquire(ChatPlatform.TWITCH))
    }

    @Test
    fun settingsStoreKeepsPermsAliasesCustomsAndStreamControl() {
        store.setPerm(BotSlots.SCENE, BotPermission(others = true, tier = 9))
        store.setPerm("nope", BotPermission(others = true))
        store.setAliases(listOf(BotAlias("!s", "!onetap snapshot")))
        store.setCustom(listOf(BotCustomCommand("c1", "speed", "{speed}")))
        store.setStreamControl(true)
        val s = store.load()
        assertEquals(BotPermission(others = true, tier = 3), s.perm(BotSlots.SCENE))
        assertEquals(setOf(BotSlots.SCENE), s.perms.keys)
        assertEquals("!onetap snapshot", s.aliases.single().replacement)
        assertEquals("speed", s.customByName("SPEED")?.name)
        assertTrue(s.streamControlEnabled)
        // The switch expires after 24 h; unreadable saved JSON is dropped with a notice.
        ctx.getSharedPreferences(ChatBotSettingsStore.PREFS_NAME, 0).edit()
            .putLong("botStreamControlEnabledAtMs", System.currentTimeMillis() - ChatBotSettingsStore.STREAM_CONTROL_TTL_MS)
            .putString("botAliases", "[{").commit()
        assertTrue(!store.streamControlEnabled && store.aliases().isEmpty() && store.takeResetNotice())
    }

    @Test
    fun lowBatteryWarnsOncePerStepAndEpisode() {
        val w = LowBatteryWatch { 20 }
        val got = listOf(25, 19, 12, 4, 3, -1).map { w.sample(it, false, true) }
        assertEquals(listOf(null, 20, null, 5, null, null), got)
        assertEquals(null, w.sample(1, false, false))
        assertEquals(null, w.sample(1, true, true))
        assertEquals(20, w.sample(18, false, true))
    }

    @Test
    fun selfCheckReportsAllPassedOnTheConsole() = runBlocking {
        val result = mutableStateOf("")
        val busy = mutableStateOf(true)
        ChatBotSettingsBotDebugToolsClosure1x2x2x1x1(ctx, result, busy).invoke(this)
        assertEquals(ctx.getString(R.string.bot_selfcheck_ok, 31), result.value)
        assertTrue(!busy.value)
    }

    @Test
    fun aiAnswersThroughCompletionsEndpoint() = runBlocking {
        val ks = File.createTempFile("aikey", ".p12").apply { delete() }
        ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "ai",
            "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-validity", "2",
            "-storetype", "PKCS12", "-keystore", ks.path, "-storepass", "secret1", "-keypass", "secret1")
            .inheritIO().start().waitFor()
        System.setProperty("javax.net.ssl.trustStore", ks.path)
        System.setProperty("javax.net.ssl.trustStorePassword", "secret1")
        val keys = KeyStore.getInstance("PKCS12").apply { ks.inputStream().use { load(it, "secret1".toCharArray()) } }
        val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, "secret1".toCharArray()) }
        val server = HttpsServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.httpsConfigurator = HttpsConfigurator(SSLContext.getInstance("TLS").apply { init(kmf.keyManagers, null, null) })
        var auth: String? = null
        server.createContext("/v1/chat/completions") { ex ->
            // The first question is answered, the next one is rate limited.
            val first = auth == null
            auth = ex.requestHeaders.getFirst("Authorization")
            val body = (if (first) """{"choices":[{"message":{"content":"**Forty-two.**"}}]}""" else "{}").toByteArray()
            if (!first) ex.responseHeaders.add("Retry-After", "30")
            ex.sendResponseHeaders(if (first) 200 else 429, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            store.setAi(AiConfig("https://127.0.0.1:${server.address.port}/v1", "m1", "Short."), "sk-test", 5)
            val ai = ChatBotAi(store, RemoteSecrets(ctx))
            assertEquals(AiOutcome.Answer("Forty-two."), ai.ask(ChatPlatform.TWITCH, "viewer", "six times seven?"))
            assertEquals("Bearer sk-test", auth)
            assertEquals(4, ai.budgetLeft())
            assertEquals(FailReason.RATE_LIMITED, (ai.ask(ChatPlatform.KICK, "viewer", "again?") as AiOutcome.Failed).reason)
            assertEquals(AiOutcome.Blocked(30), ai.ask(ChatPlatform.KICK, "viewer", "and again?"))
        } finally {
            server.stop(0)
        }
    }
}
