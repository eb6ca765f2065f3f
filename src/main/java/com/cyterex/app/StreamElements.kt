/*
 * Keeps an enabled flag and a trimmed JWT in private shared preferences, and opens a
 * websocket-only Socket.IO connection that sends that token as soon as the socket connects.
 * Incoming "event" and "event:test" payloads go through handle, which maps them to AlertEvent
 * values on a buffered shared flow. The connected flow turns true only once the server sends
 * "authenticated", and turns false on disconnect or teardown. Call connect after a token is
 * stored, since connect first tears down any earlier socket.
 */
package com.cyterex.app

import android.content.Context
import io.socket.client.IO
import io.socket.client.Socket
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONObject

/**
 * Lytter på StreamElements-alerts over Socket.IO (realtime.streamelements.com).
 * Autentiserer med JWT-tokenet.
 */
class StreamElements(context: Context) {
    private val prefs = context.applicationContext
        .getSharedPreferences("streamelements", Context.MODE_PRIVATE)

    var enabled: Boolean
        get() = prefs.getBoolean("enabled", false)
        set(v) = prefs.edit().putBoolean("enabled", v).apply()

    var token: String
        get() = prefs.getString("jwt", "") ?: ""
        set(v) = prefs.edit().putString("jwt", v.trim()).apply()

    // Buffered, so events that arrive together all reach the collector.
    private val _alert = MutableSharedFlow<AlertEvent>(extraBufferCapacity = 16)
    val alert: SharedFlow<AlertEvent> = _alert
    private val _connected = MutableStateFlow(false)
    val connected: StateFlow<Boolean> = _connected

    private var socket: Socket? = null
    private var counter = 0L

    fun connect() {
        // A blank token returns here without touching a socket that is already open.
        if (token.isBlank()) return
        // Drops the old socket and its listeners first, so handlers from an earlier connection
        // cannot keep emitting alerts.
        disconnect()
        try {
            val opts = IO.Options().apply { transports = arrayOf("websocket") }
            val s = IO.socket("https://realtime.streamelements.com", opts)
            socket = s
            s.on(Socket.EVENT_CONNECT) {
                // The token getter reads preferences on every connect event, so a reconnect sends
                // whatever token is stored at that moment.
                s.emit(
                    "authenticate",
                    JSONObject().put("method", "jwt").put("token", token)
                )
            }
            // A raw socket connect is not enough for this flag; it waits for the server's
            // authentication reply.
            s.on("authenticated") { _connected.value = true }
            s.on(Socket.EVENT_DISCONNECT) { _connected.value = false }
            s.on("event") { handle(it) }
            s.on("event:test") { handle(it) }
            s.connect()
        } catch (e: Exception) {
            _connected.value = false
        }
    }

    fun disconnect() {
        socket?.disconnect()
        // Removes every listener, so a dropped socket cannot fire handle again.
        socket?.off()
        socket = null
        _connected.value = false
    }

    private fun handle(args: Array<out Any>) {
        // Payloads that are not a JSONObject are ignored.
        val data = args.firstOrNull() as? JSONObject ?: return
        // Falls back to "listener" and strips "-latest", so "tip-latest" is matched as "tip".
        val type = data.optString("type", data.optString("listener"))
            .removeSuffix("-latest")
        // The fields are read from "data" or else from "event"; if neither object is present, the
        // alert is dropped.
        val ev = data.optJSONObject("data")
            ?: data.optJSONObject("event") ?: return
        val name = ev.optString("username", ev.optString("name", "Someone"))
        val amount = ev.optDouble("amount", 0.0)
        val currency = ev.optString("currency", "")

        val (kind, detail) = when {
            type.equals("tip", true) ->
                AlertKind.TIP to ((if (currency.isBlank() || currency.equals("USD", true)) fmt(amount)
                    else fmt(amount).removePrefix("$")) + " $currency").trim()
            type.equals("cheer", true) ->
                AlertKind.CHEER to amount.toInt().toString()
            // A sub amount below 1 leaves the detail empty.
            type.equals("subscriber", true) || type.equals("sub", true) ->
                AlertKind.SUB to
                    if (amount >= 1) amount.toInt().toString() else ""
            type.equals("follow", true) ->
                AlertKind.FOLLOW to ""
            type.equals("raid", true) ->
                AlertKind.RAID to amount.toInt().toString()
            type.equals("host", true) ->
                AlertKind.HOST to ""
            else -> return
        }
        // The counter is incremented before the emit, so each alert carries a strictly increasing
        // number starting at 1.
        _alert.tryEmit(AlertEvent(kind, name, detail, null, ++counter))
    }

    /**
     * Whole amounts drop the decimals, so 5.0 gives "$5", while 5.25 gives "$5.25".
     */
    private fun fmt(v: Double): String =
        if (v == v.toLong().toDouble()) "$${v.toLong()}" else "$%.2f".format(v)
}
