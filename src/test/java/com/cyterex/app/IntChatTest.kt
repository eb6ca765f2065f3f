package com.cyterex.app

import android.content.Context
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IntChatTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()
    private val rule = createComposeRule()

    @get:Rule val chain: RuleChain = withComposeHost(rule)

    init {
        // Test only: JsonHttp's shared okhttp client sends https://<host> to the LocalHosts server.
        val f = Class.forName(JsonHttp::class.java.name, true, JsonHttp::class.java.classLoader).getDeclaredField("client\$delegate")
        val u = sun.misc.Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as sun.misc.Unsafe
        u.putObject(u.staticFieldBase(f), u.staticFieldOffset(f), lazyOf(okhttp3.OkHttpClient.Builder().addInterceptor { chain ->
            val url = chain.request().url()
            val port = System.getProperty("localhost.${url.host()}")?.toInt() ?: return@addInterceptor chain.proceed(chain.request())
            chain.proceed(chain.request().newBuilder().url(url.newBuilder().scheme("http").host("127.0.0.1").port(port).build()).build())
        }.build()))
    }

    private fun login(vararg more: String) = ctx.getSharedPreferences("twitch_auth", Context.MODE_PRIVATE).edit()
        .putString("refresh", "r").putString("access", "a").putString("userId", "42").putString("login", "streamer")
        .putStringSet("scopes", setOf("moderator:manage:chat_settings", "channel:manage:broadcast", *more)).commit()

    @Test
    fun raidGuardLiftsFollowerModeAndRestoresIt() {
        login()
        val calls = CopyOnWriteArrayList<String>()
        val server = LocalHosts.serve("api.twitch.tv") { ex, body ->
            calls += "${ex.requestMethod} $body"
            if (ex.requestMethod == "GET") 200 to """{"data":[{"follower_mode":true,"follower_mode_duration":10}]}"""
            else 204 to ""
        }
        val scope = CoroutineScope(Dispatchers.Default)
        try {
            val guard = RaidChatGuard(ctx)
            guard.onRaid(scope)
            assertTrue(calls.isEmpty()) // off by default
            guard.enabled = true
            guard.onRaid(scope)
            val until = System.currentTimeMillis() + 5000
            while (calls.none { it.startsWith("PATCH") } && System.currentTimeMillis() < until) Thread.sleep(20)
            Thread.sleep(100)
            assertTrue(calls.last(), calls.last().contains("\"follower_mode\":false"))
            runBlocking { guard.restoreIfDue(true) }
            assertTrue(calls.last(), calls.last().contains("\"follower_mode\":true") && calls.last().contains("\"follower_mode_duration\":10"))
            assertEquals(0L, ctx.getSharedPreferences("raid_guard", 0).getLong("restoreAt", 0L))
        } finally { scope.cancel(); server.stop(0) }
    }

    @Test
    fun streamInfoLoadsAndUpdatesTwitchTitle() {
        login()
        val calls = CopyOnWriteArrayList<String>()
        val server = LocalHosts.serve("api.twitch.tv") { ex, body ->
            calls += "${ex.requestMethod} ${ex.requestURI} $body"
            when {
                ex.requestURI.path.endsWith("/users") -> 200 to """{"data":[{"id":"42","login":"streamer"}]}"""
                ex.requestMethod == "GET" -> 200 to """{"data":[{"title":"Old","game_id":"7","game_name":"Chess"}]}"""
                else -> 204 to ""
            }
        }
        try {
            val settings = SettingsStore(ctx)
            val info = StreamInfoActions(ctx, settings, ChatActions(ctx, settings, UnifiedChat(), { null to null }))
            val loaded = runBlocking { info.load(ChatPlatform.TWITCH) }
            assertEquals("$loaded $calls", StreamInfo("Old", "7", "Chess"), (loaded as? ApiResult.Ok)?.value)
            val r = runBlocking { info.update(ChatPlatform.TWITCH, " New title ", null) }
            assertTrue("$r", r is ApiResult.Ok)
            assertTrue(calls.last(), calls.last().startsWith("PATCH /helix/channels?broadcaster_id=42") && calls.last().contains("\"title\":\"New title\""))
        } finally { server.stop(0) }
    }

    // Moderation from the sheet: delete, timeout and ban go to Helix as the signed-in moderator and
    // mark the rows deleted; the broadcaster's own message and own posts are never moderated.
    @Test
    fun moderationDeletesTimesOutAndBansOnTwitch() = runBlocking {
        login("user:write:chat", "moderator:manage:banned_users", "moderator:manage:chat_messages")
        val calls = CopyOnWriteArrayList<String>()
        val server = LocalHosts.serve("api.twitch.tv") { ex, body ->
            calls += "${ex.requestMethod} ${ex.requestURI} $body"
            if (ex.requestURI.path.endsWith("/users")) 200 to """{"data":[{"id":"42","login":"streamer"}]}""" else 204 to ""
        }
        try {
            val chat = UnifiedChat()
            val actions = ChatActions(ctx, SettingsStore(ctx), chat, { null to null })
            val troll = UnifiedMessage(ChatPlatform.TWITCH, "troll", "spam", messageId = "m1", senderId = "77")
            val mine = UnifiedMessage(ChatPlatform.TWITCH, "Streamer", "hi", messageId = "m2", senderId = "42", isOwn = true)
            chat.appendLocal(troll); chat.appendLocal(mine)
            assertTrue(actions.canBan(troll) && actions.canModerate(mine) && !actions.canBan(mine))
            assertEquals(ApiResult.Ok(Unit), deleteMessageAction(actions, troll))
            assertTrue(calls.last(), calls.last().startsWith("DELETE /helix/moderation/chat?broadcaster_id=42&moderator_id=42&message_id=m1"))
            assertTrue(troll.state.deleted && !mine.state.deleted)
            assertEquals(ApiResult.Ok(Unit), timeoutUserAction(actions, troll, ChatActions.TIMEOUT_PRESETS_SEC[1]))
            assertTrue(calls.last(), calls.last().startsWith("POST /helix/moderation/bans?broadcaster_id=42&moderator_id=42") &&
                calls.last().endsWith("""{"data":{"user_id":"77","duration":600}}"""))
            assertEquals(ApiResult.Ok(Unit), banUserAction(actions, troll))
            assertTrue(calls.last(), calls.last().endsWith("""{"data":{"user_id":"77"}}"""))
            val before = calls.size
            assertEquals(FailReason.UNSUPPORTED, (deleteMessageAction(actions, mine) as ApiResult.Failed).reason)
            assertEquals(FailReason.UNSUPPORTED, (banUserAction(actions, mine) as ApiResult.Failed).reason)
            assertEquals(before, calls.size)
            actions.close()
        } finally { server.stop(0) }
    }

    // Sending: the compose bar posts the typed text to Twitch and the quick row sends a predefined
    // message in one tap; over-long text never leaves the phone, and a 429 starts a local cooldown.
    @Test
    fun composeBarAndQuickRowSendToTwitch() {
        login("user:write:chat")
        val calls = CopyOnWriteArrayList<String>()
        var limited = false
        val server = LocalHosts.serve("api.twitch.tv") { ex, body ->
            calls += "${ex.requestMethod} ${ex.requestURI} $body"
            when {
                ex.requestURI.path.endsWith("/users") -> 200 to """{"data":[{"id":"42","login":"streamer"}]}"""
                limited -> { ex.responseHeaders.add("Retry-After", "30"); 429 to "{}" }
                else -> 200 to """{"data":[{"message_id":"x1","is_sent":true}]}"""
            }
        }
        try {
            val settings = SettingsStore(ctx)
            val actions = ChatActions(ctx, settings, UnifiedChat(), { null to null })
            val store = PredefinedMessageStore(settings).apply { add("GG all", setOf(MessageTag.HYPE)) }
            rule.setContent { OneTapTheme(ThemeMode.DARK) { ChatComposeBar(actions, store, {}) } }
            rule.onNode(hasSetTextAction()).performTextInput("hello chat")
            rule.onNodeWithContentDescription(ctx.getString(R.string.cd_send_message)).performClick()
            rule.waitUntil(5000) { calls.any { it.contains("hello chat") } }
            assertTrue(calls.last(), calls.last().startsWith("POST /helix/chat/messages") &&
                calls.last().contains("\"broadcaster_id\":\"42\"") && calls.last().contains("\"sender_id\":\"42\""))
            rule.waitUntil(5000) { rule.onAllNodesWithText("hello chat").fetchSemanticsNodes().isEmpty() } // sent: field cleared
            rule.onNodeWithText("GG all").performClick()
            rule.mainClock.advanceTimeBy(1100) // the one-second pacing between two sends
            rule.waitUntil(5000) { calls.any { it.contains("GG all") } }
            val before = calls.size
            val long = runBlocking { actions.send("x".repeat(501), SendTarget.TWITCH) }
            assertEquals(FailReason.TOO_LONG, (long[ChatPlatform.TWITCH] as ApiResult.Failed).reason)
            assertEquals(before, calls.size)
            limited = true
            val first = runBlocking { actions.send("again", SendTarget.TWITCH) }[ChatPlatform.TWITCH] as ApiResult.Failed
            val second = runBlocking { actions.send("again", SendTarget.TWITCH) }[ChatPlatform.TWITCH] as ApiResult.Failed
            assertEquals(listOf(FailReason.RATE_LIMITED, 30), listOf(first.reason, first.retryAfterSec))
            assertTrue("$second", second.reason == FailReason.RATE_LIMITED && second.retryAfterSec in 28..30)
            assertEquals(before + 1, calls.size)
            assertTrue("${actions.cooldown.value}", ChatPlatform.TWITCH in actions.cooldown.value)
            actions.close()
        } finally { server.stop(0) }
    }

    // Emotes: a 7TV global set, an FFZ set and Twitch's inline tag name emotes; chat text splits
    // into words and emotes, and a requested image is fetched once and decoded.
    @Test
    fun emoteCatalogLearnsSetsTokenizesAndLoadsImages() {
        val api = LocalHosts.serve("7tv.io", "api.betterttv.net", "api.frankerfacez.com") { ex, _ ->
            when {
                ex.requestURI.path == "/v3/emote-sets/global" -> 200 to """{"emotes":[{"name":"catJAM","data":{"host":{"url":"//cdn.7tv.app/emote/cj"}}}]}"""
                ex.requestURI.path == "/v1/set/global" -> 200 to """{"sets":{"3":{"emoticons":[{"name":"LUL","urls":{"1":"//cdn.frankerfacez.com/1","2":"//cdn.frankerfacez.com/2"}}]}}}"""
                else -> 404 to ""
            }
        }
        val png = java.io.ByteArrayOutputStream().also {
            javax.imageio.ImageIO.write(java.awt.image.BufferedImage(56, 28, java.awt.image.BufferedImage.TYPE_INT_ARGB), "png", it)
        }.toByteArray()
        val fetched = CopyOnWriteArrayList<String>()
        val cdn = com.sun.net.httpserver.HttpServer.create(java.net.InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { ex -> fetched += ex.requestURI.path; ex.sendResponseHeaders(200, png.size.toLong()); ex.responseBody.use { it.write(png) } }
            start()
        }
        System.setProperty("localhost.cdn.7tv.app", cdn.address.port.toString())
        try {
            val emotes = EmoteCatalog(ctx)
            assertEquals(listOf(ChatToken.Words("Kappa hi")), emotes.tokenize("Kappa hi"))
            emotes.loadGlobals()
            emotes.learnTwitchInline("25:0-4", "Kappa hi")
            val until = System.currentTimeMillis() + 5000
            while (emotes.urlFor("LUL") == null && System.currentTimeMillis() < until) Thread.sleep(20)
            assertEquals("https://cdn.frankerfacez.com/2", emotes.urlFor("LUL"))
            val cat = emotes.urlFor("catJAM")!!
            assertEquals(listOf(ChatToken.Emote("Kappa", "https://static-cdn.jtvnw.net/emoticons/v2/25/static/dark/2.0"),
                ChatToken.Words("hi there"), ChatToken.Emote("catJAM", cat)), emotes.tokenize("Kappa hi there catJAM"))
            assertEquals("hi wave", emotes.learnKickInline("hi [emote:5:wave]"))
            emotes.request(cat)
            while (emotes.images[cat] == null && System.currentTimeMillis() < until + 5000) { shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(20) }
            assertEquals(2f, emotes.images[cat]!!.aspect)
            emotes.request(cat)
            assertEquals(listOf("/emote/cj"), fetched)
        } finally { api.stop(0); cdn.stop(0); LocalHosts.offline("cdn.7tv.app") }
    }

    // Translation: with translateChat on, incoming chat goes through the on-device translator; own
    // posts, or everything while it's off, pass untouched.
    @Test
    fun incomingChatPassesThroughTheTranslator() = runBlocking {
        val settings = SettingsStore(ctx)
        val translator = ChatTranslator(settings)
        val m = UnifiedMessage(ChatPlatform.KICK, "ann", "hello there")
        assertSame(m, translator.translate(m))
        settings.translateChat = true
        settings.translateTarget = "de"
        val out = translator.translate(m)
        assertNotSame(m, out)
        assertEquals("hello there", out.text) // the stand-in has no model, so the text stays
        val own = m.copy(isOwn = true)
        assertSame(own, translator.translate(own))
        translator.close()
    }

    // Quick messages sheet: the editor adds a message to the store, and its row sends it.
    @Test
    fun predefinedSheetAddsAndSends() {
        val store = PredefinedMessageStore(SettingsStore(ctx))
        var sent: PredefinedMessage? = null
        rule.setContent { OneTapTheme(ThemeMode.DARK) { PredefinedMessagesSheet(store, emptySet(), { sent = it }, {}) } }
        rule.onNodeWithText(ctx.getString(R.string.predef_empty)).assertExists()
        rule.onNodeWithText(ctx.getString(R.string.predef_add)).performClick()
        rule.onNode(hasSetTextAction()).performTextInput("Back in 5")
        rule.onNodeWithText(ctx.getString(R.string.predef_save)).performClick()
        assertEquals(listOf("Back in 5"), store.messages.value.map { it.text })
        rule.onNodeWithText(ctx.getString(R.string.predef_send)).performClick()
        assertEquals(store.messages.value.single(), sent)
    }
}
