package com.cyterex.app

import android.content.Context
import androidx.core.content.edit
import java.net.HttpURLConnection
import java.net.URL
import java.security.SecureRandom
import java.util.UUID
import kotlin.random.asKotlinRandom
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Talks to the control server: the locally minted stream code, pairing,
 * relay credentials, telemetry and fan-out.
 */
class ControlPlane(private val context: Context) {
    private val prefs = context.applicationContext
        .getSharedPreferences("control_plane", Context.MODE_PRIVATE)
    private val codeRandom = SecureRandom().asKotlinRandom()

    /**
     * The stream code, minted locally: random 6 digits, generated once and
     * kept in prefs (unpair keeps it).
     */
    @Synchronized
    fun streamCode(): String {
        val existing = prefs.getString(KEY_CODE, null)
        if (existing != null) return existing
        val code = (100000..999999).random(codeRandom).toString()
        prefs.edit { putString(KEY_CODE, code) }
        return code
    }

    @Synchronized
    fun regenerateStreamCode(): String {
        val code = (100000..999999).random(codeRandom).toString()
        prefs.edit { putString(KEY_CODE, code) }
        return code
    }

    /** Stable anonymous install id. */
    fun installId(): String = synchronized(this) {
        prefs.getString("installId", null) ?: UUID.randomUUID().toString().replace("-", "")
            .also { prefs.edit { putString("installId", it) } }
    }

    /** The install id kept in the entitlement prefs. */
    fun subscriptionInstallId(): String =
        context.applicationContext.getSharedPreferences("entitlement", Context.MODE_PRIVATE)
            .getString("installId", "") ?: ""

    data class RelayCreds(val path: String, val token: String)

    /** Allocate (or fetch) this device's relay path and build the SRT publish URL. */
    suspend fun cloudPublishUrl(): String? = relayCreds()?.let {
        "srt://$RELAY_HOST:$RELAY_SRT_PORT?streamid=publish:${it.path}:onetap:${it.token}"
    }

    /** The SRT read URL for the stored relay path, or null before allocation. */
    fun cloudReadUrl(): String? {
        val p = prefs.getString(KEY_PATH, null) ?: return null
        val t = prefs.getString(KEY_RELAY_TOKEN, null) ?: return null
        return "srt://$RELAY_HOST:$RELAY_SRT_PORT?streamid=read:$p:onetap:$t"
    }

    /** Dashboard URL carrying a moderator token. */
    fun moderatorUrl(token: String): String =
        "$SITE/dash?code=${streamCode()}#mod=$token"

    /** The stream dashboard. */
    fun dashboardUrl(): String = "$SITE/dash?code=${streamCode()}"

    /** Stored relay credentials, or freshly allocated ones; null if allocation fails. */
    suspend fun relayCreds(): RelayCreds? = withContext(Dispatchers.IO) {
        val p = prefs.getString(KEY_PATH, null)
        if (p != null) {
            val t = prefs.getString(KEY_RELAY_TOKEN, null)
            if (t != null) return@withContext RelayCreds(p, t)
        }
        try {
            val resp = postJson("$AIR/relay/allocate", JSONObject().put("installId", installId()))
            val path = resp.optString("path")
            val token = resp.optString("token")
            if (path.isBlank() || token.isBlank()) return@withContext null
            prefs.edit { putString(KEY_PATH, path); putString(KEY_RELAY_TOKEN, token) }
            RelayCreds(path, token)
        } catch (e: Exception) {
            null
        }
    }

    val isPaired: Boolean get() = !prefs.getString(KEY_TOKEN, null).isNullOrEmpty()
    val pairedName: String get() = prefs.getString(KEY_NAME, "") ?: ""

    /**
     * Exchanges a pairing code for the app token and stores it together with
     * the paired name. Returns the name, or null on failure.
     */
    suspend fun pair(code: String): String? = withContext(Dispatchers.IO) {
        try {
            val r = postJson("$AIR/pair", JSONObject().put("code", code.trim()))
            if (!r.has("appToken")) return@withContext null
            prefs.edit {
                putString(KEY_TOKEN, r.getString("appToken"))
                putString(KEY_NAME, r.optString("name", "PC"))
            }
            r.optString("name", "PC")
        } catch (e: Exception) {
            null
        }
    }

    /** Registers this device remotely with the encrypted frame and destination names. */
    suspend fun registerRemote(epk: String, frame: String, names: String) =
        withContext(Dispatchers.IO) {
            runCatching {
                val reg = JSONObject()
                    .put("code", streamCode()).put("installId", installId())
                    .put("epk", epk).put("frame", frame).put("names", names)
                postJson("$AIR/relay/register", reg)
                    .optString("path").takeIf { it.isNotBlank() }
            }.getOrNull()
        }

    /**
     * Posts a telemetry frame. True when the server asks the stream to stop.
     */
    suspend fun reportTelemetry(live: Boolean, health: Int, bitrateKbps: Int, platforms: String, liveCount: Int, totalCount: Int, startedAtSec: Long, thermal: Int = 0): Boolean = withContext(Dispatchers.IO) {
        try {
            val resp = postJson(
                "$AIR/stream/telemetry",
                JSONObject()
                    .put("code", streamCode()).put("installId", subscriptionInstallId())
                    .put("thermal", thermal).put("live", live).put("health", health)
                    .put("bitrateKbps", bitrateKbps).put("platforms", platforms)
                    .put("liveCount", liveCount).put("totalCount", totalCount)
                    .put("startedAt", startedAtSec)
            )
            resp.optBoolean("stop", false)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Extended telemetry frame with an optional thumbnail. True when the
     * server asks the stream to stop.
     */
    suspend fun reportTelemetryEx(body: JSONObject, thumbB64: String): Boolean =
        withContext(Dispatchers.IO) {
            runCatching {
                val payload = body
                    .put("code", streamCode())
                    .put("installId", subscriptionInstallId())
                if (thumbB64.isNotEmpty()) payload.put("thumb", thumbB64)
                val resp = postJson("$AIR/stream/telemetry", payload)
                resp.optBoolean("stop", false)
            }.getOrDefault(false)
        }

    companion object {
        private const val SITE = "https://stream-control.example"
        private const val AIR = "$SITE/v1"
        private const val RELAY_HOST = "203.0.113.10"
        private const val RELAY_SRT_PORT = 8890

        // prefs keys
        private const val KEY_CODE = "streamCode"
        private const val KEY_TOKEN = "appToken"
        private const val KEY_NAME = "name"
        private const val KEY_PATH = "relayPath"
        private const val KEY_RELAY_TOKEN = "relayToken"
    }

    suspend fun fetchDeviceProfile(lanIp: String): DeviceProfile? = withContext(Dispatchers.IO) {
        runCatching {
            val conn = URL("http://$lanIp:8823/v1/device-profile").openConnection() as HttpURLConnection
            conn.connectTimeout = 5000
            conn.readTimeout = 8000
            val j = JSONObject(conn.inputStream.bufferedReader().readText())
            DeviceProfile(
                model = j.optString("model"), soc = j.optString("soc"),
                androidVersion = j.optInt("androidVersion"),
                encoders = j.optString("encoders"),
                maxStreamHeight = j.optInt("maxStreamHeight"),
                maxStreamFps = j.optInt("maxStreamFps"),
                maxBitrateKbps = j.optInt("maxBitrateKbps"),
                signature = j.optString("signature"),
            )
        }.getOrNull()
    }

    /**
     * Suggests a confirmed device profile to the server. Returns the server's
     * JSON answer, or Unit on failure.
     */
    suspend fun suggestDeviceProfile(model: String, soc: String, encoders: String,
                                     maxHeight: Int, maxFps: Int, bitrateKbps: Int) = withContext(Dispatchers.IO) {
        try {
            postJson("$AIR/device-profile/suggest", JSONObject()
                .put("model", model).put("soc", soc)
                .put("encoders", encoders).put("maxHeight", maxHeight)
                .put("maxFps", maxFps).put("bitrateKbps", bitrateKbps))
        } catch (e: Exception) {
            Unit
        }
    }

    /**
     * The paired PC's addresses as reported by the server: the public SRT URL,
     * its LAN IPs, the SRT port, and whether it was seen in the last two minutes.
     */
    data class HomeAddress(val name: String, val publicSrtUrl: String, val localIps: List<String>, val srtPort: Int, val online: Boolean)

    /** null = unpaired, or the server could not be reached. */
    suspend fun whereIsMyPc(): HomeAddress? = withContext(Dispatchers.IO) {
        val token = prefs.getString(KEY_TOKEN, null) ?: return@withContext null
        try {
            val conn = URL("$AIR/me").openConnection() as HttpURLConnection
            conn.connectTimeout = 6000; conn.readTimeout = 6000
            conn.setRequestProperty("Authorization", "Bearer $token")
            if (conn.responseCode != 200) return@withContext null
            val j = JSONObject(conn.inputStream.bufferedReader().readText())
            val arr = j.optJSONArray("localIps")
            val ips = buildList { if (arr != null) for (i in 0 until arr.length()) add(arr.getString(i)) }
            HomeAddress(
                name = j.optString("name", "PC"),
                publicSrtUrl = j.optString("srtUrl"),
                localIps = ips,
                srtPort = j.optInt("srtPort", 8890),
                online = j.optLong("lastSeenSecs", Long.MAX_VALUE) < 120,
            )
        } catch (e: Exception) {
            null
        }
    }

    /** "Forget" - drops the pairing and all stored state except the stream code. */
    fun unpair() {
        val code = prefs.getString(KEY_CODE, null)
        prefs.edit { clear(); if (code != null) putString(KEY_CODE, code) }
    }

    /**
     * POST → (HTTP status, JSON body). An empty or unparsable body becomes an
     * empty JSON object.
     */
    private fun postJsonStatus(url: String, body: JSONObject, token: String? = null, dash: Boolean = false): Pair<Int, JSONObject> {
        val conn = URL(url).openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.connectTimeout = 6000; conn.readTimeout = 6000
        conn.setRequestProperty("Content-Type", "application/json")
        if (!token.isNullOrEmpty()) conn.setRequestProperty("Authorization", "Bearer $token")
        if (dash) conn.setRequestProperty("X-OneTap-Dash", "1")
        conn.outputStream.use { it.write(body.toString().toByteArray()) }
        val status = conn.responseCode
        val text = (if (status in 200..299) conn.inputStream else conn.errorStream)
            ?.bufferedReader()?.readText()
        val json = try {
            JSONObject(text?.ifEmpty { "{}" } ?: "{}")
        } catch (e: Exception) {
            JSONObject()
        }
        return status to json
    }

    private fun postJson(url: String, body: JSONObject, token: String? = null): JSONObject =
        postJsonStatus(url, body, token).second

    suspend fun enableFanout(destinations: List<Destination>) = withContext(Dispatchers.IO) {
        val dests = org.json.JSONArray()
        destinations.forEach { d ->
            dests.put(org.json.JSONObject()
                .put("platform", d.id).put("rtmp", d.effectiveUrl)
                .put("key", d.key).put("title", d.displayName.ifBlank { d.id }))
        }
        runCatching {
            val resp = postJson("$AIR/relay/fanout", JSONObject()
                .put("installId", installId()).put("destinations", dests))
            resp.optBoolean("ok", false)
        }.getOrDefault(false)
    }

    suspend fun fanoutEnabled(): Boolean = withContext(Dispatchers.IO) {
        try {
            val c = URL("$AIR/relay/fanout/status?installId=${installId()}").openConnection() as HttpURLConnection
            c.connectTimeout = 5000; c.readTimeout = 5000
            JSONObject(c.inputStream.bufferedReader().readText()).optBoolean("enabled", false)
        } catch (e: Exception) {
            false
        }
    }

    suspend fun disableFanout(): Boolean = withContext(Dispatchers.IO) {
        try {
            val resp = postJson("$AIR/relay/fanout/delete", JSONObject().put("installId", installId()))
            resp.optBoolean("ok", false)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Tells the server the user stopped the stream. Failures are ignored.
     */
    suspend fun notifyStoppedByUser() {
        withContext(Dispatchers.IO) {
            try {
                postJson("$AIR/relay/fanout/stopped", JSONObject().put("installId", installId()))
            } catch (e: Exception) {
            }
            Unit
        }
    }
}
