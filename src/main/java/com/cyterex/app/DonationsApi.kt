/*
 * Connects the donation page settings to a remote tips backend over HTTP, running every public
 * call on the IO dispatcher. fetch reads the published page with a GET and merges it into the
 * given settings, returning null on any failure. publish validates the settings, serializes them
 * and sends them to the save endpoint. unpublish sends only the install id to the delete endpoint.
 * publish and unpublish both send their POSTs through postJson and return null on success or a
 * short error code. All calls identify the device by donationInstallId, so the page is tied to the
 * install rather than to the handle.
 */
package com.cyterex.app

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

object DonationsApi {

    /**
     * POST con timeout di 6s (connessione e lettura), senza retry.
     * Ritorna il JSON di risposta o null.
     */
    private fun postJson(url: String, body: JSONObject): JSONObject? {
        // Any exception, such as a bad URL, a connect failure or a body that is not JSON, is
        // turned into null, which the callers report as "network".
        return try {
            val conn = (URL(url).openConnection() as HttpURLConnection).apply {
                requestMethod = "POST"
                doOutput = true
                connectTimeout = 6000
                readTimeout = 6000
                setRequestProperty("Content-Type", "application/json")
            }
            try {
                // If the body cannot be written, the response is never read: the connection is
                // released and null is returned at once.
                conn.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
            } catch (_: Exception) {
                conn.disconnect()
                return null
            }
            val text = try {
                val code = conn.responseCode
                // Non-2xx responses are still read from the error stream, so a backend error body
                // can reach the caller; if that stream is null, the text is empty.
                val stream = if (code in 200..299) conn.inputStream else conn.errorStream
                stream?.bufferedReader()?.use { it.readText() }.orEmpty()
            } finally {
                conn.disconnect()
            }
            // An empty body becomes "{}", so a reply with no content gives an object without "ok",
            // which callers treat as a failure.
            JSONObject(text.ifEmpty { "{}" })
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Legge la pagina pubblicata (GET, best-effort): se il backend risponde
     * con un handle, lo adotta insieme ai metodi. Niente retry.
     */
    suspend fun fetch(context: Context, previous: DonationSettings): DonationSettings? {
        return withContext(Dispatchers.IO) {
            try {
                val conn = (URL("https://tips-backend.example/v1/tips" +
                    "?installId=${donationInstallId(context)}")
                    .openConnection() as HttpURLConnection).apply {
                    connectTimeout = 6000
                    readTimeout = 6000
                }
                val j = try {
                    // Any status other than exactly 200 gives null; the finally block still
                    // disconnects before the lambda returns.
                    if (conn.responseCode != 200) return@withContext null
                    JSONObject(conn.inputStream.bufferedReader().use { it.readText() })
                } finally {
                    conn.disconnect()
                }
                val handle = j.optString("handle")
                // A missing or blank handle means there is nothing usable to adopt, so the caller
                // gets null rather than half-updated settings.
                if (handle.isBlank()) return@withContext null
                // Values start from the previous map, so providers missing from the reply keep
                // their local values, while enabled is rebuilt only from the reply.
                val values = previous.values.toMutableMap()
                val methods = mutableSetOf<String>()
                j.optJSONArray("methods")?.let { arr ->
                    for (i in 0 until arr.length()) {
                        val m = arr.getJSONObject(i)
                        // Entries whose id is not a known provider are skipped without failing the
                        // whole fetch.
                        val p = PaymentProviders.byId(m.optString("id")) ?: continue
                        val url = m.optString("url")
                        // An explicit code wins; only when it is empty is the value derived from
                        // the url through the provider.
                        values[p.id] = m.optString("code").ifEmpty { p.valueFromUrl(url) }
                        methods.add(p.id)
                    }
                }
                previous.copy(
                    handle = handle,
                    displayName = j.optString("displayName", previous.displayName),
                    message = j.optString("message", previous.message),
                    values = values,
                    enabled = methods,
                )
            } catch (_: Exception) {
                null
            }
        }
    }

    /**
     * Pubblica la pagina. Ritorna null se ok, altrimenti un
     * codice errore corto (es. "handle_invalid", "no_methods", "network").
     */
    suspend fun publish(context: Context, s: DonationSettings): String? {
        return withContext(Dispatchers.IO) {
            val methods = s.methods()
            // The handle is checked first, so settings with a bad handle and no methods report
            // "handle_invalid".
            if (!s.handleIsValid()) return@withContext "handle_invalid"
            if (methods.isEmpty()) return@withContext "no_methods"
            val body = JSONObject()
                .put("installId", donationInstallId(context))
                .put("handle", s.handle.trim().lowercase())
                .put("displayName", s.displayName.trim())
                .put("message", s.message.trim())
                .put("methods", JSONArray().apply {
                    methods.forEach {
                        put(JSONObject()
                            .put("id", it.id)
                            .put("label", it.label)
                            .put("url", it.url)
                            .put("code", it.code))
                    }
                })
            val resp = postJson("https://tips-backend.example/v1/tips/save", body)
                ?: return@withContext "network"
            // Success requires "ok" to be true; otherwise the server's error string is used,
            // falling back to "network" when it is absent or empty.
            if (resp.optBoolean("ok")) null
            else resp.optString("error", "network").ifEmpty { "network" }
        }
    }

    /** Rimuove la pagina sul server. null se ok. */
    suspend fun unpublish(context: Context): String? {
        return withContext(Dispatchers.IO) {
            val body = JSONObject().put("installId", donationInstallId(context))
            val resp = postJson("https://tips-backend.example/v1/tips/delete", body)
                ?: return@withContext "network"
            if (resp.optBoolean("ok")) null
            else resp.optString("error", "network").ifEmpty { "network" }
        }
    }
}
