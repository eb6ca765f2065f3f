package com.cyterex.app

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import android.util.Log
import androidx.core.content.edit
import com.cyterex.app.KickAuthKt.LEGACY_KICK_SCOPES
import com.cyterex.app.KickAuthKt.setLastError
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.security.MessageDigest
import java.security.SecureRandom
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Kick-innlogging gjennom proxyen (PKCE). Token-utvekslingen går via proxyen;
 * tokener (access/refresh), scopes, slug og broadcasterUserId lagres i SharedPreferences.
 */
class KickAuth(context: Context) {

    companion object {
        /**
         * Serialiserer lesing og skriving av tokener, slik at to parallelle refresh()
         * ikke bytter samme gamle refresh-token og gjør innloggingssesjonen ugyldig.
         */
        private val tokenLock = Any()

        /**
         * API-kall via [refreshForApi] venter på en pågående refresh
         * i stedet for å starte en ny samtidig.
         */
        private val refreshMutex = Mutex()

        /**
         * Tidspunkt for siste vellykkede refresh; et nytt refresh()-kall innen
         * [RECENT_REFRESH_MS] regnes som allerede gjort.
         */
        @Volatile
        private var lastRefreshOkMs: Long = 0L
        private const val RECENT_REFRESH_MS = 10_000L
    }
    private val prefs = context.applicationContext
        .getSharedPreferences("kick_auth", Context.MODE_PRIVATE)

    val broadcasterUserId: Long
        get() = prefs.getLong("broadcasterUserId", 0L)

    /** Scopes lagret ved siste token-kall, eller null hvis ingen er lagret. */
    val grantedScopes: Set<String>?
        get() = prefs.getString("scopes", null)?.split(' ')?.filterTo(mutableSetOf()) { it.isNotEmpty() }

    /**
     * Påkrevde scopes som ikke er gitt. Uten lagrede scopes sammenlignes det
     * med [LEGACY_KICK_SCOPES].
     */
    val missingScopes: Set<String>
        get() {
            val required = ("user:read channel:read streamkey:read chat:write moderation:chat_message:manage moderation:ban channel:write")
                .split(' ')
                .toSet()
            return required - (grantedScopes ?: LEGACY_KICK_SCOPES)
        }

    /** Innlogget, men mangler scopes — brukeren må logge inn på nytt. */
    val needsRelogin: Boolean
        get() = isLoggedIn && missingScopes.isNotEmpty()

    val slug: String
        get() = prefs.getString("slug", "") ?: ""

    val isLoggedIn: Boolean
        get() = !prefs.getString("refresh", null).isNullOrEmpty()

    /** Lagret access-token, eller null hvis det mangler eller er tomt. */
    fun accessTokenForApi(): String? =
        prefs.getString("access", null)?.takeIf { it.isNotEmpty() }

    /**
     * Bygg Kick sin OAuth-innloggings-URL med PKCE (S256) og state.
     * Verifier og state lagres lokalt og sjekkes i [exchangeCode].
     */
    fun authorizeUrl(): String {
        val random = SecureRandom()
        val verifier = ByteArray(48).let { random.nextBytes(it); Base64.encodeToString(it,
            Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP) }
        val challenge = Base64.encodeToString(
            MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray()),
            Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP
        )
        // state-param for CSRF: en tilfeldig streng som lagres sammen med verifieren
        // og sjekkes mot callback-et i [exchangeCode].
        val state = ByteArray(16).let { random.nextBytes(it); Base64.encodeToString(it,
            Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP) }
        prefs.edit { putString("verifier", verifier); putString("state", state) }
        val redirect = URLEncoder.encode("https://auth-proxy.example/v1/oauth/kick/callback", "UTF-8")
        val scope = URLEncoder.encode(
            "user:read channel:read streamkey:read "
                + "chat:write "
                + "moderation:chat_message:manage moderation:ban channel:write",
            "UTF-8"
        )
        return "https://id.kick.com/oauth/authorize" +
            "?response_type=code" +
            "&client_id=YOUR_KICK_CLIENT_ID" +
            "&redirect_uri=$redirect" +
            "&scope=$scope" +
            "&code_challenge=$challenge" +
            "&code_challenge_method=S256" +
            "&state=$state"
    }

    /**
     * Bytt Kick-`code` mot tokener via proxyen (PKCE), og hent kanalens slug.
     * Returnerer resultatet av [fetchChannel], eller null ved feil.
     */
    suspend fun exchangeCode(code: String, state: String? = null): String? = withContext(Dispatchers.IO) {
        val verifier = prefs.getString("verifier", null)
        val savedState = prefs.getString("state", null)
        if (verifier == null) {
            // Ingen lagret PKCE-verifier — innloggingsøkten finnes ikke lenger.
            Log.e("OneTapKick", "utveksling avbrutt: PKCE-verifier mangler")
            setLastError("Login session expired — tap Log in again.")
            prefs.edit { remove("state") }
            return@withContext null
        }
        // CSRF-sjekk: mottatt state må være lik den lagrede.
        if (savedState.isNullOrEmpty() || state.isNullOrEmpty() || savedState != state) {
            Log.e("OneTapKick", "utveksling avbrutt: state stemmer ikke")
            setLastError("Login could not be verified — tap Log in again.")
            prefs.edit { remove("verifier"); remove("state") }
            return@withContext null
        }
        return@withContext try {
            val res = cpToken(mapOf(
                "provider" to "kick",
                "grant_type" to "authorization_code",
                "redirect_uri" to "https://auth-proxy.example/v1/oauth/kick/callback",
                "code_verifier" to verifier,
                "code" to code,
            ))
            if (!res.has("access_token")) {
                val err = (res.optString("error", "") + " " + res.optString("error_description", "")).trim()
                Log.e("OneTapKick", "token-utveksling feilet: HTTP ${res.optInt("_status")} ${res.optString("error").take(60)}")
                setLastError(if (err.isEmpty()) "Token exchange failed (HTTP ${res.optInt("_status")})" else err.take(300))
                prefs.edit { remove("verifier"); remove("state") }
                return@withContext null
            }
            synchronized(tokenLock) {
                prefs.edit {
                    putString("access", res.getString("access_token"))
                    putString("refresh", res.optString("refresh_token"))
                    scopeString(res)?.let { putString("scopes", it) }
                    remove("verifier")
                    remove("state")
                }
            }
            // Hent slug (kanalnavn).
            fetchChannel()
        } catch (e: Exception) {
            Log.e("OneTapKick", "utveksling kastet: $e")
            setLastError("Network error during login — check your connection.")
            prefs.edit { remove("verifier"); remove("state") }
            null
        }
    }

    /**
     * Forny access-tokenet med lagret refresh-token. Kjøres under tokenLock slik at
     * parallelle 401-kall ikke bytter det samme refresh-tokenet flere ganger.
     */
    private fun refresh(): Boolean = synchronized(tokenLock) {
        val rt = prefs.getString("refresh", null) ?: return@synchronized false
        // En annen refresh lyktes nettopp.
        if (System.currentTimeMillis() - lastRefreshOkMs < RECENT_REFRESH_MS) return@synchronized true
        return@synchronized try {
            val res = cpToken(mapOf(
                "provider" to "kick", "grant_type" to "refresh_token", "refresh_token" to rt,
            ))
            val current = prefs.getString("refresh", null)
            if (current != rt) {
                // Tokenet ble byttet eller fjernet i mellomtiden.
                !current.isNullOrEmpty()
            } else if (res.has("access_token")) {
                prefs.edit {
                    putString("access", res.getString("access_token"))
                    putString("refresh", res.optString("refresh_token", rt))
                    scopeString(res)?.let { putString("scopes", it) }
                }
                lastRefreshOkMs = System.currentTimeMillis()
                true
            } else {
                // HTTP 400 eller 401: refresh-tokenet er ugyldig, så logg ut.
                val status = res.optInt("_status")
                if (status == 400 || status == 401) { logout() }
                false
            }
        } catch (_: Exception) { false }
    }

    /** Hent scope-listen, uavhengig av om proxyen leverer den som array eller streng ("scope"). */
    private fun scopeString(res: org.json.JSONObject): String? {
        val arr: JSONArray? = res.optJSONArray("scope")
        if (arr != null) {
            val parts = (0 until arr.length())
                .mapNotNull { i -> arr.optString(i).takeIf { it.isNotEmpty() } }
            return parts.joinToString(" ").takeIf { it.isNotEmpty() }
        }
        return res.optString("scope").trim().takeIf { it.isNotEmpty() }
    }

    /** Brukerens stream key fra Kick API (streamkey:read). */
    suspend fun fetchStreamKey(): String? = withContext(Dispatchers.IO) {
        try {
            val first = get("https://api.kick.com/public/v1/channels")
            val res = if (first.optInt("_status") == 401 && refresh()) {
                get("https://api.kick.com/public/v1/channels")
            } else first
            val data = res.optJSONArray("data") ?: return@withContext null
            val ch = data.optJSONObject(0) ?: return@withContext null
            ch.optJSONObject("stream")?.optString("key")?.takeIf { it.isNotEmpty() }
                ?: ch.optString("stream_key").takeIf { it.isNotEmpty() }
        } catch (_: Exception) { null }
    }

    /**
     * Hent kanal fra Kick API og lagre slug og broadcasterUserId.
     * Returnerer slug, "Kick" hvis den mangler, eller null ved feil.
     */
    private suspend fun fetchChannel(): String? = withContext(Dispatchers.IO) {
        return@withContext try {
            val first = get("https://api.kick.com/public/v1/channels")
            val res = if (first.optInt("_status") == 401 && refresh()) {
                get("https://api.kick.com/public/v1/channels")
            } else {
                first
            }
            val ch = res.optJSONArray("data")?.optJSONObject(0)
            val slug = ch?.optString("slug")
            val broadcasterUserId = ch?.optLong("broadcaster_user_id", 0L) ?: 0L
            val ed = prefs.edit()
            if (!slug.isNullOrEmpty()) ed.putString("slug", slug)
            if (broadcasterUserId > 0L) ed.putLong("broadcasterUserId", broadcasterUserId)
            ed.apply()
            slug.takeUnless { it.isNullOrEmpty() } ?: "Kick"
        } catch (_: Exception) {
            null
        }
    }

    /** Seertall fra Kick API. Returnerer null hvis det ikke finnes et tall å vise. */
    suspend fun fetchViewerCount(): Int? = withContext(Dispatchers.IO) {
        return@withContext try {
            if (!isLoggedIn) return@withContext null
            val first = get("https://api.kick.com/public/v1/channels")
            val res = if (first.optInt("_status") == 401 && refresh()) {
                get("https://api.kick.com/public/v1/channels")
            } else {
                first
            }
            val status = res.optInt("_status", 0)
            if (status != 0 && status !in 200..299) return@withContext null
            val ch = res.optJSONArray("data")?.optJSONObject(0) ?: return@withContext null
            val stream = ch.optJSONObject("stream")
            if (stream != null) {
                val key = listOf("viewer_count", "viewers").firstOrNull { stream.has(it) }
                if (key != null) {
                    val v = stream.optInt(key, -1)
                    return@withContext if (v >= 0) v else null
                }
            }
            val key = listOf("viewer_count", "viewers").firstOrNull { ch.has(it) }
                ?: return@withContext null
            ch.optInt(key, -1).takeIf { it >= 0 }
        } catch (_: Exception) {
            null
        }
    }

    /** Direkte status (is_live). Null = ukjent. */
    suspend fun isLiveOnPlatform(): Boolean? = withContext(Dispatchers.IO) {
        return@withContext try {
            if (!isLoggedIn) return@withContext null
            val first = get("https://api.kick.com/public/v1/channels")
            val res = if (first.optInt("_status") == 401 && refresh()) {
                get("https://api.kick.com/public/v1/channels")
            } else {
                first
            }
            val status = res.optInt("_status", 0)
            if (status != 0 && status !in 200..299) return@withContext null

            val ch = res.optJSONArray("data")?.optJSONObject(0) ?: return@withContext null
            ch.optJSONObject("stream")?.let { s ->
                if (s.has("is_live")) return@withContext s.optBoolean("is_live")
            }
            if (ch.has("is_live")) return@withContext ch.optBoolean("is_live")
            if (ch.has("stream_is_live")) return@withContext ch.optBoolean("stream_is_live")
            null
        } catch (_: Exception) {
            null
        }
    }

    /** Logg ut: tøm alle lagrede data og varsle via [KickAuthEvents]. */
    fun logout() {
        synchronized(tokenLock) {
            prefs.edit { clear() }
        }
        KickAuthEvents.bump()
    }

    /** Refresh for API-kall, serialisert gjennom refreshMutex. */
    suspend fun refreshForApi(): Boolean = refreshMutex.withLock {
        withContext(Dispatchers.IO) { refresh() }
    }

    fun refreshTokenForCompare(): String? = prefs.getString("refresh", null)

    fun storeScopes(scopes: Set<String>, refreshToken: String?) {
        synchronized(tokenLock) {
            if (!isLoggedIn || prefs.getString("refresh", null) != refreshToken) return
            prefs.edit { putString("scopes", scopes.joinToString(" ")) }
        }
    }

    suspend fun ensureBroadcasterUserId(): Long? {
        broadcasterUserId.takeIf { it > 0L }?.let { return it }
        if (!isLoggedIn) return null
        fetchChannel()
        return broadcasterUserId.takeIf { it > 0L }
    }

    // ---- Nettverkshjelpere ----

    private fun get(url: String): JSONObject {
        val c = URL(url).openConnection() as HttpURLConnection
        c.connectTimeout = 10_000; c.readTimeout = 10_000
        c.setRequestProperty("Authorization", "Bearer ${prefs.getString("access", "")}")
        return readJson(c)
    }

    private fun post(url: String, form: Map<String, String>): JSONObject {
        val body = form.entries.joinToString("&") {
            "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}"
        }
        val c = URL(url).openConnection() as HttpURLConnection
        c.requestMethod = "POST"; c.doOutput = true
        c.connectTimeout = 10_000; c.readTimeout = 10_000
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        c.outputStream.use { it.write(body.toByteArray()) }
        return readJson(c)
    }

    /** POST feltene som JSON til proxyens /v1/oauth/token og les svaret. */
    private fun cpToken(fields: Map<String, String>): JSONObject {
        val json = JSONObject()
        for ((k, v) in fields) json.put(k, v)
        val c = URL("https://auth-proxy.example/v1/oauth/token").openConnection() as HttpURLConnection
        c.requestMethod = "POST"; c.doOutput = true
        c.connectTimeout = 10_000; c.readTimeout = 10_000
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.use { it.write(json.toString().toByteArray()) }
        return readJson(c)
    }

    /** Les responsen som JSONObject (tomt objekt hvis svaret er tomt eller ugyldig). */
    private fun readJson(c: HttpURLConnection): JSONObject = try {
        val code = c.responseCode
        val stream = if (code in 200..299) c.inputStream else c.errorStream
        val text = stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }.orEmpty()
        val obj = try {
            JSONObject(text.ifEmpty { "{}" })
        } catch (e: Exception) {
            JSONObject()
        }
        // Legg til HTTP-statusen så kalleren kan sjekke den.
        obj.put("_status", code)
    } finally {
        c.disconnect()
    }
}
