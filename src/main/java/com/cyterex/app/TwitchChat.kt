package com.cyterex.app

import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.PrintWriter
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import kotlinx.coroutines.*
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Leser en Twitch-kanals chat anonymt via den ekte Twitch IRC-roboten (TLS, port 6697,
 * "justinfan"-brukernavn = skrivebeskyttet innlogging, krever ingen konto). Eksponerer de
 * siste meldingene som en StateFlow til overlay-en. Bibliotekfritt.
 */
class TwitchChat {
    private val _messages = MutableStateFlow<List<ChatMessage>>(emptyList())
    val messages: StateFlow<List<ChatMessage>> = _messages

    private var job: Job? = null
    private var currentChannel: String? = null

    fun start(scope: CoroutineScope, channel: String) {
        val ch = channel.trim().lowercase().removePrefix("#").removePrefix("@")
        if (ch.isEmpty()) return
        if (ch == currentChannel && job?.isActive == true) return   // allerede på plass
        stop()
        currentChannel = ch
        job = scope.launch(Dispatchers.IO) {
            while (isActive) {
                try {
                    val socket = (SSLSocketFactory.getDefault().createSocket(IRC_HOST, 6697) as SSLSocket).apply {
                        sslParameters = sslParameters.apply { endpointIdentificationAlgorithm = "HTTPS" }
                        soTimeout = 400_000   // IRC-PING kommer hvert ~5. min; stille brudd gir tidsavbrudd → koble på nytt
                    }
                    socket.use { s ->
                        val out = PrintWriter(s.getOutputStream(), true)
                        val reader = BufferedReader(InputStreamReader(s.getInputStream()))
                        out.println("NICK justinfan${(10000..99999).random()}")   // anonym, uforstyrrende
                        out.println("JOIN #$ch")
                        while (isActive) {
                            val line = reader.readLine() ?: break   // strøm lukket (f.eks. IRC-PING-timeout) → koble på nytt
                            if (line.startsWith("PING")) { out.println("PONG :tmi.twitch.tv"); continue }
                            val m = PRIVMSG.find(line) ?: continue
                            _messages.value = (_messages.value + ChatMessage(m.groupValues[1], m.groupValues[2]))
                                .takeLast(MAX_MESSAGES)
                        }
                    }
                } catch (e: Exception) {
                    // nettverksfeil → vent og koble på igjen mens vi fortsatt lytter
                }
                if (isActive) delay(5000)   // reconnect «forever»
            }
        }
    }

    fun stop() {
        job?.cancel()
        job = null
        currentChannel = null
        _messages.value = emptyList()
    }

    companion object {
        private const val IRC_HOST = "irc.chat.twitch.tv"
        private const val MAX_MESSAGES = 30
        // :brukernavn!brukernavn@host PRIVMSG #kanal :meldingstekst
        private val PRIVMSG = Regex("^:(\\w+)!\\S+ PRIVMSG #\\S+ :(.*)$")
    }
}
