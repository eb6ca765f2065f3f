package com.cyterex.app

import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Hurtig «kommer det til å fungere?»-test: kan vi etablere en TCP-kobling til serveren innen
 * timeout? Ser ikke resultatet fra selve streamen, men fanger åpenbare feil (feil port/url,
 * domene utilgjengelig, brannmur).
 */
suspend fun preflightTest(endpoint: String): Pair<Boolean, Int> = withContext(Dispatchers.IO) {
    try {
        val uri = URI(endpoint)
        val host = uri.host ?: return@withContext false to 0
        val port = when {
            uri.port > 0 -> uri.port
            uri.scheme?.lowercase() == "rtmps" -> 443
            uri.scheme?.lowercase() == "srt" -> 8890
            else -> 1935
        }
        val start = System.currentTimeMillis()
        if (uri.scheme.equals("srt", ignoreCase = true)) {
            InetAddress.getByName(host)   // SRT er UDP: koblingsløs – vis om domenet i det minste kan resolves
        } else {
            Socket().use { it.connect(InetSocketAddress(host, port), 4000) }   // TCP tre-veis
        }
        true to (System.currentTimeMillis() - start).toInt()
    } catch (e: Exception) {
        false to 0
    }
}
