package com.cyterex.app

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.DataInputStream
import java.net.InetSocketAddress
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.runBlocking
import java.net.InetAddress
import java.net.Socket
import java.security.KeyStore
import java.security.cert.X509Certificate
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLServerSocket
import javax.net.ssl.X509TrustManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode

// The platform hosts resolve to 127.0.0.1 through src/test/resources/hosts (surefire argLine);
// the servers here present a test certificate for those hosts that the default SSL context is set to trust.
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class ChatTest {

    private val ctx: Context = ApplicationProvider.getApplicationContext()

    private val tls: SSLContext by lazy {
        val ks = KeyStore.getInstance("PKCS12", "SUN").apply {
            java.io.File("src/test/resources/chat-tls.p12").inputStream().use { load(it, "changeit".toCharArray()) }
        }
        val kmf = KeyManagerFactory.getInstance("SunX509").apply { init(ks, "changeit".toCharArray()) }
        val trustAll = object : X509TrustManager {
            override fun checkClientTrusted(c: Array<X509Certificate>, a: String) {}
            override fun checkServerTrusted(c: Array<X509Certificate>, a: String) {}
            override fun getAcceptedIssuers() = arrayOf<X509Certificate>()
        }
        SSLContext.getInstance("TLS", "SunJSSE").apply { init(kmf.keyManagers, arrayOf(trustAll), null) }.also {
            SSLContext.setDefault(it)
            HttpsURLConnection.setDefaultSSLSocketFactory(it.socketFactory)
            HttpsURLConnection.setDefaultHostnameVerifier { _, _ -> true }
        }
    }

    private fun tlsServer(port: Int) =
        tls.serverSocketFactory.createServerSocket(port, 5, InetAddress.getByName("127.0.0.1")) as SSLServerSocket

    // One HTTPS server on 127.0.0.1:443 for the *.example hosts; [reply] answers by request line.
    private fun https(seen: MutableList<String>, reply: (String) -> Pair<Int, String>) =
        HttpsServer.create(InetSocketAddress("127.0.0.1", 443), 0).apply {
            httpsConfigurator = HttpsConfigurator(tls)
            createContext("/") { ex ->
                val line = "${ex.requestMethod} ${ex.requestURI} ${ex.requestHeaders.getFirst("Authorization")} " +
                    ex.requestBody.readBytes().decodeToString()
                synchronized(seen) { seen += line }
                val (code, body) = reply(line)
                ex.sendResponseHeaders(code, 0); ex.responseBody.use { it.write(body.toByteArray()) }
            }
            start()
        }

    private fun serve(server: SSLServerSocket, body: (Socket) -> Unit) =
        Thread { runCatching { server.accept().use(body) } }.apply { isDaemon = true; start() }

    private fun <T> await(what: String, f: () -> T?): T {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) { f()?.let { return it }; Thread.sleep(50) }
        throw AssertionError("timed out: $what")
    }

    // Twitch over IRC and Kick over the Pusher websocket land in one unified list; alerts go to
    // events, and a CLEARMSG marks the shown message deleted.
    @Test
    fun unifiedChatReadsTwitchIrcAndKickWebsocket() {
        val irc = tlsServer(6697)
        serve(irc) { s ->
            val r = s.getInputStream().bufferedReader(); val w = s.getOutputStream().bufferedWriter()
            val login = (1..3).map { r.readLine() }
            assertTrue(login.toString(), login[2] == "JOIN #streamer" && login[1].startsWith("NICK justinfan"))
            w.write("@badges=moderator/1,subscriber/2003;display-name=Bob;id=m1;subscriber=1;user-id=42 :bob!bob@bob.tmi.twitch.tv PRIVMSG #streamer :hello there\r\n")
            w.write("@msg-id=raid;msg-param-viewerCount=37;display-name=Raider;system-msg=37\\sraiders :tmi.twitch.tv USERNOTICE #streamer\r\n")
            w.flush(); Thread.sleep(500)
            w.write("@target-msg-id=m1 :tmi.twitch.tv CLEARMSG #streamer :hello there\r\n")
            w.flush(); Thread.sleep(3000)
        }
        val ws = tlsServer(443)
        serve(ws) { s ->
            val inp = DataInputStream(s.getInputStream())
            val req = generateSequence { @Suppress("DEPRECATION") inp.readLine() }.takeWhile { it.isNotEmpty() }.toList()
            assertTrue(req[0], req[0].startsWith("GET /app/KEY?protocol=7"))
            val out = s.getOutputStream()
            out.write("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n\r\n".toByteArray())
            val data = """{"id":"k1","content":"hi [emote:5:wave]","sender":{"id":7,"username":"kay","identity":{"badges":[{"type":"Founder"}]}}}"""
            val frame = """{"event":"App\\Events\\ChatMessageEvent","data":${org.json.JSONObject.quote(data)}}""".toByteArray()
            out.write(byteArrayOf(0x81.toByte(), 126.toByte(), (frame.size shr 8).toByte(), frame.size.toByte()) + frame)
            // Held open past the test's waits: a close here would put the source back to CONNECTING.
            out.flush(); Thread.sleep(15_000)
        }
        val chat = UnifiedChat()
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        val events = mutableListOf<UnifiedMessage>()
        try {
            scope.launch(start = CoroutineStart.UNDISPATCHED) { chat.events.collect { synchronized(events) { events += it } } }
            chat.start(scope, listOf(TwitchChatSource("#Streamer"), KickChatSource(99, appKey = "KEY")))
            val msgs = await("both platforms") { chat.messages.value.takeIf { it.size >= 3 } }
            val bob = msgs.first { it.user == "Bob" }
            assertTrue(bob.isMod && bob.isSub && bob.subTier == 2 && bob.senderId == "42")
            val kay = msgs.first { it.platform == ChatPlatform.KICK }
            assertEquals("hi wave", kay.text); assertTrue(kay.isSub && !kay.isMod)
            assertEquals(37, await("raid") { synchronized(events) { events.firstOrNull { it.event == AlertKind.RAID } } }.amount)
            await("clearmsg") { bob.state.deleted.takeIf { it } }
            assertEquals(ChatSourceState.CONNECTED, chat.sourceStates.value[ChatPlatform.KICK])
        } finally {
            chat.stop(); scope.cancel(); irc.close(); ws.close()
        }
    }

    // In the running app a mod's "!onetap mute" in Twitch chat reaches the bot, and its answer (replies on for
    // that command) goes back out to Twitch chat through Helix.
    @Test
    fun twitchCommandIsAnsweredInTwitchChat() {
        val settings = SettingsStore(ctx).apply { onboarded = true; twitchChannel = "streamer" }
        ctx.getSharedPreferences("twitch_auth", Context.MODE_PRIVATE).edit().putString("refresh", "r").putString("access", "a")
            .putString("userId", "42").putString("login", "streamer").putStringSet("scopes", TwitchAuthKt.TWITCH_SCOPES.toSet()).commit()
        ChatBotSettingsStore(ctx, settings, RemoteSecrets(ctx)) {}.run { enabled = true; setPerm(BotSlots.AUDIO, BotPermission(mods = true, reply = true)) }
        val sent = java.util.concurrent.CopyOnWriteArrayList<String>()
        FixedHosts.jsonHttp()
        val helix = LocalHosts.serve("api.twitch.tv") { ex, body -> sent += "${ex.requestURI.path} $body"; 200 to """{"data":[{"message_id":"x","is_sent":true}]}""" }
        val irc = tlsServer(6697)
        serve(irc) { s ->
            val r = s.getInputStream().bufferedReader(); val w = s.getOutputStream().bufferedWriter()
            repeat(3) { r.readLine() }
            w.write("@badges=moderator/1;display-name=Mo;id=m9;user-id=7 :mo!mo@mo.tmi.twitch.tv PRIVMSG #streamer :!onetap mute\r\n")
            w.flush(); Thread.sleep(8000)
        }
        val controller = org.robolectric.Robolectric.buildActivity(MainActivity::class.java).setup()
        try {
            val reply = await("reply") {
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
                sent.firstOrNull { it.startsWith("/helix/chat/messages") }
            }
            assertTrue(RemoteRuntime.get(ctx).engine.isMuted)
            assertTrue(reply, reply.contains("\"broadcaster_id\":\"42\""))
        } finally {
            controller.pause().stop().destroy(); irc.close(); helix.stop(0); EngineHolder.releaseIfIdle()
        }
    }

    // Rooms: opening a room stores its id, the source reads its messages, and the host sends.
    @Test
    fun roomOpensReadsAndSends() = runBlocking {
        val seen = mutableListOf<String>()
        val srv = https(seen) { line ->
            when {
                line.startsWith("POST /v1/rooms/config") -> 200 to """{"id":"0123456789ab","open":true,"url":"/r/0123456789ab"}"""
                line.startsWith("GET /v1/room/0123456789ab/messages?since=0") -> 200 to """{"messages":[{"id":5,"nick":"ann","text":"yo"}]}"""
                else -> 200 to """{"messages":[]}"""
            }
        }
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        try {
            val api = RoomsApi(ctx)
            assertTrue(api.configure(true, "Show").isFailure)  // no registered code yet
            RemoteSecrets(ctx).setRegisteredCode("C0DE")
            assertEquals("https://service.example/r/0123456789ab", api.configure(true, "Show").getOrThrow())
            val src = RoomsChatSource { RoomsSettings(ctx).roomId }
            val chat = UnifiedChat().apply { start(scope, listOf(src)) }
            val m = await("room message") { chat.messages.value.firstOrNull() }
            assertEquals(listOf(ChatPlatform.ONETAP, "ann", "yo", "5"), listOf(m.platform, m.user, m.text, m.messageId))
            assertTrue(api.send("hello room"))
            val post = seen.first { it.startsWith("POST /v1/rooms/send") }
            assertTrue(post, post.startsWith("POST /v1/rooms/send?code=C0DE Bearer ") && post.endsWith("""{"text":"hello room"}"""))
            chat.stop()
        } finally { scope.cancel(); srv.stop(0) }
    }

    // Own emotes: uploads over 256 KB never leave the phone; a listing caches the set id for the overlay.
    @Test
    fun ownEmotesUploadListAndLimits() = runBlocking {
        val seen = mutableListOf<String>()
        val srv = https(seen) { line ->
            if (line.startsWith("GET")) 200 to """{"id":"set9","emotes":[{"name":"wave","url":"https://cdn/wave.png"}]}""" else 409 to "{}"
        }
        try {
            RemoteSecrets(ctx).setRegisteredCode("C0DE")
            val emotes = OwnEmotes(ctx)
            assertEquals(OwnEmoteResult.Failed(OwnEmoteResult.Reason.TOO_LARGE), emotes.upload("wave", ByteArray(OwnEmotes.MAX_BYTES + 1)))
            assertEquals(OwnEmoteResult.Failed(OwnEmoteResult.Reason.BAD_NAME), emotes.upload("w", ByteArray(1)))
            assertEquals(OwnEmoteResult.Failed(OwnEmoteResult.Reason.FULL), emotes.upload("wave2", ByteArray(10)))
            val (res, list) = emotes.list()
            assertTrue(res is OwnEmoteResult.Ok)
            assertEquals(listOf(OwnEmotes.Emote("wave", "https://cdn/wave.png")), list)
            assertEquals("https://worker.example/chat?twitch=me&set=set9", emotes.overlayUrl(" me "))
            assertEquals(2, seen.size)
        } finally { srv.stop(0) }
    }

    // Quick messages: defaults once, add/move/filter, persisted through the settings and read back.
    @Test
    fun predefinedMessagesPersistAndFilter() {
        val store = PredefinedMessageStore(SettingsStore(ctx))
        store.ensureDefaults(ctx)
        store.ensureDefaults(ctx)
        assertEquals(3, store.messages.value.size)
        val hype = store.add("  Let's go!  ", setOf(MessageTag.HYPE))
        store.move(hype.id, 0)
        var sent: PredefinedMessage? = null
        QuickRowOnSend({ sent = it }, store.filtered(MessageTag.HYPE).single()).invoke()
        assertEquals("Let's go!", sent?.text)
        val again = PredefinedMessageStore(SettingsStore(ctx)).messages.value
        assertEquals(listOf(hype.id) + store.messages.value.drop(1).map { it.id }, again.map { it.id })
        assertEquals(setOf(MessageTag.HYPE), again[0].tags)
        assertEquals(emptyList<PredefinedMessage>(), PredefinedMessageStore.parse("not json"))
    }

    // Rumble polling: messages already there on the first poll are only remembered, later ones publish.
    @Test
    fun rumblePublishesOnlyMessagesAfterFirstPoll() {
        var polls = 0
        val srv = https(mutableListOf()) { line ->
            val n = ++polls
            val msgs = (1..minOf(n, 2)).joinToString(",") { """{"created_on":"t$it","username":"u$it","text":"m$it"}""" }
            200 to """{"data":{"chat":{"recent_messages":[$msgs]}}}"""
        }
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        val chat = UnifiedChat()
        try {
            assertTrue(!isRumbleApiUrl("https://rumble.com/v123-show.html"))
            chat.start(scope, listOf(RumbleChatSource { "https://rumble.com/-livestream-api/get-data?key=k" }))
            val m = await("rumble") { chat.messages.value.firstOrNull() }
            assertEquals(listOf(ChatPlatform.RUMBLE, "u2", "m2"), listOf(m.platform, m.user, m.text))
            assertEquals(1, chat.all.value.size)
        } finally { chat.stop(); scope.cancel(); srv.stop(0) }
    }

    // IRC parsing, Twitch tag rules, and the unified list's dedupe and filter.
    @Test
    fun ircParsingTagRulesDedupeAndFilter() {
        val l = parseIrc("@a=;b;c=x\\sy\\:z :nick!u@h PRIVMSG #chan :hi there")!!
        assertEquals(mapOf("a" to "", "c" to "x y;z"), l.tags)
        assertEquals(listOf("nick!u@h", "PRIVMSG", "hi there"), listOf(l.prefix, l.command, l.trailing))
        assertEquals(listOf("PING", ""), parseIrc("PING").let { listOf(it!!.command, it.trailing) })
        assertNull(parseIrc("@only-tags"))
        assertEquals(3, twitchSubTier("broadcaster/1,subscriber/3012"))
        assertNull(twitchSubTier("vip/1"))
        assertEquals(AlertKind.GIFT, twitchEventKind("submysterygift"))
        assertEquals(5, twitchEventAmount("submysterygift", mapOf("msg-param-mass-gift-count" to "5")))
        assertNull(twitchEventKind("announcement"))

        val chat = UnifiedChat(maxMessages = 2)
        chat.appendLocal(UnifiedMessage(ChatPlatform.TWITCH, "a", "1", isMod = true, messageId = "x"))
        chat.appendLocal(UnifiedMessage(ChatPlatform.TWITCH, "a", "dupe", messageId = "x"))
        chat.appendLocal(UnifiedMessage(ChatPlatform.KICK, "b", "2", messageId = "x"))
        assertEquals(listOf("1", "2"), chat.messages.value.map { it.text })
        assertEquals(ChatFilter.MODS, chat.cycleFilter())
        assertEquals(listOf("1"), chat.messages.value.map { it.text })
        chat.appendLocal(UnifiedMessage(ChatPlatform.KICK, "c", "3", isMod = true))
        assertEquals(listOf("3"), chat.messages.value.map { it.text })  // capped at 2 retained
    }
}
