package com.cyterex.app

import android.content.Context
import android.net.wifi.WifiManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.net.SocketTimeoutException

private const val DISCOVERY_PORT = 8901
private const val DISCOVERY_MAGIC = "onetap-homeserver"
private const val DISCOVERY_TIMEOUT_MS = 5_000L
private const val UDP_BUFFER = 2048

/**
 * Prøver å finne maskinen som sender beacon på 8901. Returnerer `null` hvis
 * ingenting ble hørt innen fristen.
 */
suspend fun discoverHomeServer(context: Context): Pair<String, String>? =
    withContext(Dispatchers.IO) {
        val app = context.applicationContext
        val wifi = app.getSystemService(Context.WIFI_SERVICE) as? WifiManager
        val lock = wifi?.createMulticastLock("onetap-discovery")?.apply {
            setReferenceCounted(false)
            acquire()
        }
        try {
            DatagramSocket(null).use { socket ->
                socket.reuseAddress = true
                socket.bind(InetSocketAddress(DISCOVERY_PORT))
                socket.soTimeout = 1_000
                val buffer = ByteArray(UDP_BUFFER)
                val deadline = System.currentTimeMillis() + DISCOVERY_TIMEOUT_MS
                while (System.currentTimeMillis() < deadline) {
                    try {
                        val packet = DatagramPacket(buffer, buffer.size)
                        socket.receive(packet)
                        val obj = JSONObject(String(packet.data, 0, packet.length))
                        if (obj.optString("app") != DISCOVERY_MAGIC) continue
                        val host = packet.address.hostAddress ?: continue
                        val port = obj.optInt("port", 8890)
                        val name = obj.optString("name", "PC")
                        return@withContext name to "srt://$host:$port?streamid=publish:live"
                    } catch (e: SocketTimeoutException) {
                        // Ingen pakke i det sekundet — prøv igjen til fristen går ut.
                    }
                }
                null
            }
        } catch (e: Exception) {
            // Feil under søket gir bare null.
            null
        } finally {
            lock?.release()
        }
    }
