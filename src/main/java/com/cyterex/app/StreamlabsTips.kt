package com.cyterex.app

import android.content.Context

import androidx.core.content.edit

import io.socket.client.IO
import io.socket.client.Socket

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

import org.json.JSONObject

// Streamlabs-tips connector: opens a Socket.IO connection to the Streamlabs socket
// feed with the streamer's socket token and turns each `donation` event into a tip
// alert carrying the donor's name, amount and currency.
class StreamlabsTips(context: Context) {
    private var socket: Socket? = null
    private var counter = 0L

    private val _alert = MutableSharedFlow<AlertEvent>(extraBufferCapacity = 16)
    // Each tip, sequenced so a re-fire of the same amount still animates; buffered, so none of a burst is lost.
    val alert: SharedFlow<AlertEvent> = _alert

    private val _connected = MutableStateFlow(false)
    // True while the socket is connected.
    val connected: StateFlow<Boolean> = _connected

    // In-memory tip dedup, shared across reconnects. Streamlabs may replay recent
    // events on a (re)connect, so ids already shown are skipped. LinkedHashSet iterates
    // in insertion order, so seen.first() is the oldest id; at most 50 are kept.
    private val seen = LinkedHashSet<String>()

    private val prefs =
        context.applicationContext.getSharedPreferences("streamlabs", Context.MODE_PRIVATE)

    // Off by default.
    var enabled: Boolean
        get() = prefs.getBoolean("enabled", false)
        set(v) = prefs.edit { putBoolean("enabled", v) }

    // The streamer's Streamlabs Socket API token. Blank (the default) means
    // connect() is a no-op.
    var token: String
        get() = prefs.getString("socketToken", "") ?: ""
        set(v) = prefs.edit { putString("socketToken", v.trim()) }

    // Opens the socket if a token is set, dropping any previous connection first.
    fun connect() {
        if (token.isBlank()) return
        disconnect()
        try {
            val opts = IO.Options().apply {
                // websocket-only — no long-polling fallback.
                transports = arrayOf("websocket")
                query = "token=$token"
            }
            val s = IO.socket("https://sockets.streamlabs.com", opts)
            socket = s
            s.on(Socket.EVENT_CONNECT) { _connected.value = true }
            s.on(Socket.EVENT_DISCONNECT) { _connected.value = false }
            s.on(Socket.EVENT_CONNECT_ERROR) { _connected.value = false }
            s.on("event") { args -> handle(args) }
            s.connect()
        } catch (_: Exception) {
            // Bad token / unreachable — stay disconnected.
            _connected.value = false
        }
    }

    fun disconnect() {
        socket?.disconnect()
        socket?.off()
        socket = null
        _connected.value = false
    }

    // Streamlabs wraps each message as { "type": "donation", "message": [ {…}, … ] }.
    // Only act on donations.
    private fun handle(args: Array<Any>) {
        try {
            val root = args.firstOrNull() as? JSONObject ?: return
            if (root.optString("type") != "donation") return
            val messages = root.optJSONArray("message") ?: return
            for (i in 0 until messages.length()) {
                val d = messages.optJSONObject(i) ?: continue
                // Dedup before showing: skip a donation already shown on a prior (re)connect.
                val id = d.optString("_id", d.optString("id", ""))
                if (id.isNotEmpty()) {
                    val added = synchronized(seen) {
                        val added = seen.add(id)
                        if (seen.size > 50) seen.remove(seen.first())
                        added
                    }
                    if (!added) continue
                }
                val from = d.optString("name", "").ifBlank { "Someone" }
                val amount = d.optDouble("amount", 0.0)
                val currency = d.optString("currency", "")
                counter += 1
                _alert.tryEmit(AlertEvent(AlertKind.TIP, from, tipDetail(amount, currency), null, counter))
            }
        } catch (_: Exception) { /* malformed payload — ignore, never crash the feed */ }
    }
}

/** An amount followed by its unit: whole amounts without decimals,
 *  others with two decimal places. */
internal fun tipDetail(amount: Double, unit: String): String {
    val whole = amount.toLong()
    return ((if (amount == whole.toDouble()) whole.toString() else String.format("%.2f", amount)) + " " + unit).trim()
}
