package com.cyterex.app

import org.json.JSONArray
import org.json.JSONObject

/**
 * Parses the relay's commands defensively: a malformed command is dropped
 * instead of failing the whole batch.
 */
fun parseRemoteCommands(arr: org.json.JSONArray?): List<RemoteCommand> {
    if (arr == null) return emptyList()
    val out = ArrayList<RemoteCommand>(arr.length())
    val now = System.currentTimeMillis()
    for (i in 0 until arr.length()) {
        try {
            val o = arr.optJSONObject(i) ?: continue
            val id = o.optString("id", "")
            val type = o.optString("type", "")
            if (id.isEmpty() || type !in RemoteCmd.ALL) continue // drop unknown cmd types
            val args = o.optJSONObject("args") ?: JSONObject()
            val expires = o.optInt("expiresIn", 45)
            out.add(RemoteCommand(id, type, args, expires, now))
        } catch (_: Exception) {
            // skip a bad command rather than failing the whole batch
        }
    }
    return out
}

/** Classifies a relay HTTP reply. */
fun parseTelemetryReply(httpCode: Int, json: JSONObject): TelemetryReply {
    val ok2xx = httpCode in 200..299
    val stop = try { json.optBoolean("stop", false) } catch (_: Exception) { false }
    val authed = ok2xx && try { json.optBoolean("authed", false) } catch (_: Exception) { false }
    val cmds = if (ok2xx) parseRemoteCommands(json.optJSONArray("cmds")) else emptyList()
    // A 404, or a 2xx that carries neither authed nor cmds, asks for a resync.
    val resync = httpCode == 404 || (ok2xx && !json.has("authed") && !json.has("cmds"))
    return TelemetryReply(httpCode, stop, authed, cmds, resync)
}

/** Serialize an ack to the wire shape the relay expects. */
fun RemoteAck.toJson(): JSONObject = JSONObject().apply {
    try {
        put("id", id)
        put("ok", ok)
        if (!error.isNullOrEmpty()) put("error", error)
        if (result != null && result.length() > 0) put("result", result)
    } catch (_: Exception) {
    }
}
