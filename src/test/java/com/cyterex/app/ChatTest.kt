package com.cyterex.app

import java.io.DataInputStream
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
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode

// The platform hosts resolve to 127.0.0.1 through src/test/resources/hosts (surefire argLine);
// the servers here present a test certificate that the default SSL context is set to trust.
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class ChatTest {

    private fun tlsServer(port: Int): SSLServerSocket {
        val ks = KeyStore.getInstance("PKCS12", "SUN").apply {
            java.io.File("src/test/resources/chat-tls.p12").inputStream().use { load(it, "changeit".toCharArray()) }
        }
        val kmf = KeyManagerFactory.getInstance("SunX509").apply { init(ks, "changeit".toCharArray()) }
        val trustAll = object : X509TrustManager {
            override fun checkClientTrusted(c: Array<X509Certificate>, a: String) {}
            override fun checkServerTrusted(c: Array<X509Certificate>, a: String) {}
            override fun getAcceptedIssuers() = arrayOf<X509Certificate>()
        }
        val ctx = SSLContext.getInstance("TLS", "SunJSSE").apply { init(kmf.keyManagers, arrayOf(trustAll), null) }
        SSLContext.setDefault(ctx)
        return ctx.serverSocketFactory.createServerSocket(port, 5, InetAddress.getByName("127.0.0.1")) as SSLServerSocket
    }

    private fun serve(server: SSLServerSocket, body: (Socket) -> Unit) =
        Thread { runCatching { server.accept().use(body) } }.apply { isDaemon = true; start() }

    private fun <T> await(what: String, f: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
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
            out.flush(); Thread.sleep(3000)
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
}
