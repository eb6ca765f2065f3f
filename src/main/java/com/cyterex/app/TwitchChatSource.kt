/*
 * Reads a Twitch channel's chat anonymously over TLS IRC and turns each line into a unified chat
 * message or a moderation control. start runs one connect-and-read loop on the IO dispatcher,
 * reports CONNECTING/CONNECTED/IDLE through stateFlow and retries with a doubling wait. Every
 * received line goes to handleLine, which answers PING, parses the line and dispatches on the IRC
 * command to publish or publishControl. The socket field is shared with stop so that another
 * thread can break a blocked read.
 */
package com.cyterex.app

import android.util.Log
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.PrintWriter
import java.net.Socket
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import kotlinx.coroutines.*

/**
 * Leser en Twitch-kanals chat anonymt via den ekte Twitch-IRC-robotten (TLS, 6697,
 * «justinfan» = skrivebeskyttet innlogging, krever ingen konto). Normaliserer varsler
 * (USERNOTICE) til et eget [UnifiedMessage] med [AlertKind].
 */
class TwitchChatSource(
    channel: String,
    private val emotes: EmoteCatalog? = null,
    // Innlogget brukers ID (ren resolver, ingen UI) – for å markere meldinger fra egen konto.
    private val ownUserId: () -> String? = { null },
) : BaseChatSource(ChatPlatform.TWITCH) {

    // Normalised once, so "  #@SomeName" becomes "somename"; if the result is empty, start never
    // connects.
    private val channel = channel.trim().lowercase().removePrefix("#").removePrefix("@")
    // Written by the IO coroutine and read by stop on another thread, hence @Volatile.
    @Volatile private var socket: Socket? = null

    override fun start(scope: CoroutineScope) {
        // Only one loop per instance: a second start while the job is active does nothing.
        if (channel.isEmpty() || job?.isActive == true) return
        job = scope.launch(Dispatchers.IO) {
            // Wait before the next retry, in seconds.
            var backoff = 2L
            while (isActive) {
                try {
                    stateFlow.value = ChatSourceState.CONNECTING
                    val s = (SSLSocketFactory.getDefault().createSocket("irc.chat.twitch.tv", 6697) as SSLSocket)
                        .apply { sslParameters = sslParameters.apply { endpointIdentificationAlgorithm = "HTTPS" } }
                    // Stored before any blocking I/O so that stop can close it while a handshake
                    // or read is in progress.
                    socket = s
                    // A read that stays silent for 400 s throws, which ends this connection and
                    // triggers a reconnect.
                    s.soTimeout = 400_000
                    s.use { sock ->
                        val out = PrintWriter(sock.getOutputStream(), true)
                        val reader = BufferedReader(InputStreamReader(sock.getInputStream()))
                        // tags gir oss subtyper/beløp; commands gir USERNOTICE.
                        out.println("CAP REQ :twitch.tv/tags twitch.tv/commands")
                        out.println("NICK justinfan${(10000..99999).random()}")
                        out.println("JOIN #$channel")
                        // Marked connected as soon as the commands are written, without waiting
                        // for any reply from the server.
                        stateFlow.value = ChatSourceState.CONNECTED
                        // The backoff resets only after a connection has been set up, so repeated
                        // failures keep growing it.
                        backoff = 2L
                        while (isActive) {
                            // A null line means the server closed the stream; breaking out leads
                            // to a reconnect.
                            val line = reader.readLine() ?: break
                            handleLine(line, out)
                        }
                    }
                } catch (e: Exception) {
                    // Timeouts, closed sockets and parse-time errors all land here and the loop
                    // keeps going.
                    Log.w("OneTapChat", "twitch-chat brutt: $e")
                } finally {
                    socket = null
                    // Also runs on cancellation, so a stopped source ends up IDLE instead of
                    // CONNECTING.
                    stateFlow.value = if (isActive) ChatSourceState.CONNECTING else ChatSourceState.IDLE
                }
                if (!isActive) break
                delay(backoff * 1000)
                // Successive waits are 2, 4, 8, 16, 32, 60, 60 … seconds.
                backoff = minOf(backoff * 2, 60L)
            }
        }
    }

    override fun stop() {
        // Closing the socket makes a blocked readLine throw, so the loop wakes up and sees that it
        // has been cancelled.
        runCatching { socket?.close() }    // bryt en blokkert readLine()
        socket = null
        super.stop()
    }

    private fun handleLine(line: String, out: PrintWriter) {
        // PING is answered before parsing, so keep-alives never reach the command dispatch.
        if (line.startsWith("PING")) { out.println("PONG :tmi.twitch.tv"); return }
        val irc = parseIrc(line) ?: return
        when (irc.command) {
            "USERNOTICE" -> {
                val text = irc.tags["system-msg"].orEmpty()
                // Notices without a system-msg tag are dropped.
                if (text.isBlank()) return
                val msgId = irc.tags["msg-id"].orEmpty()
                // The user's own attached text is appended after the system text, e.g. "X
                // subscribed — hello".
                publish(UnifiedMessage(
                    platform = ChatPlatform.TWITCH,
                    user = irc.tags["display-name"]?.takeIf { it.isNotBlank() } ?: "Twitch",
                    text = if (irc.trailing.isNullOrBlank()) text else "$text — ${irc.trailing}",
                    isSub = msgId.contains("sub", ignoreCase = true),
                    isDonation = msgId == "bitsbadgetier",
                    event = twitchEventKind(msgId),
                    amount = twitchEventAmount(msgId, irc.tags),
                ))
            }
            "PRIVMSG" -> {
                val t = irc.tags
                val badges = t["badges"].orEmpty()
                // The login name from the prefix is used only when display-name is missing or
                // blank.
                val user = irc.prefix.substringBefore('!')

                // Emote-oppslag uten ekstra kall (allerede i linjen).
                emotes?.let { cat ->
                    t["room-id"]?.let { cat.onTwitchRoomId(it) }
                    t["emotes"]?.let { cat.learnTwitchInline(it, irc.trailing) }
                }

                // A missing or non-numeric bits tag counts as 0, so the message is then not a
                // cheer.
                val bits = t["bits"]?.toIntOrNull() ?: 0
                publish(UnifiedMessage(
                    platform = ChatPlatform.TWITCH,
                    user = t["display-name"]?.takeIf { it.isNotBlank() } ?: user,
                    text = irc.trailing,
                    isMod = t["mod"] == "1" || badges.contains("moderator/") || badges.contains("broadcaster/"),
                    isSub = t["subscriber"] == "1" || badges.contains("founder/"),
                    subTier = twitchSubTier(badges),
                    isDonation = bits > 0,
                    event = if (bits > 0) AlertKind.CHEER else null,
                    amount = bits,
                    messageId = t["id"]?.takeIf { it.isNotBlank() },   // for sletting (CLEARMSG)
                    senderId = t["user-id"]?.takeIf { it.isNotBlank() },
                    isOwn = t["user-id"]?.takeIf { it.isNotBlank() }?.let { it == ownUserId() } == true,
                ))
            }
            // Moderasjonssignaler: CLEARCHAT med target-user-id → slett brukerens meldinger,
            // uten → tøm alt; CLEARMSG/target-msg-id → slett én melding.
            "CLEARMSG" -> irc.tags["target-msg-id"]?.takeIf { it.isNotBlank() }?.let {
                publishControl(ChatControl.DeleteMessage(ChatPlatform.TWITCH, it))
            }
            "CLEARCHAT" -> {
                val uid = irc.tags["target-user-id"]?.takeIf { it.isNotBlank() }
                // A target user ID deletes only that user's messages; without one, the whole
                // Twitch chat is cleared.
                publishControl(if (uid != null) ChatControl.DeleteUser(ChatPlatform.TWITCH, uid)
                               else ChatControl.ClearAll(ChatPlatform.TWITCH))
            }
        }
    }
}
