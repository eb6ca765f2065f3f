package com.cyterex.app

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.TimeUnit

internal class JsonHttp(
    private val accessToken: () -> String?,
    private val refresh: suspend () -> Boolean,
    /**
     * Headere i tillegg til `Authorization`/`Accept`; settes på alle kall.
     */
    private val extraHeaders: Map<String, String> = emptyMap(),
    /**
     * Kalles når et kall avvises med 401 fordi tokenet mangler en scope.
     */
    private val onMissingScope: () -> Unit = {},
    private val readTimeoutSec: Int = DEFAULT_READ_TIMEOUT_SEC,
    /**
     * Om bodyen til feilsvar tas med (maks 300 tegn) i loggen.
     */
    private val logBodies: Boolean = true
) {
    private val httpClient: OkHttpClient by lazy {
        if (readTimeoutSec == DEFAULT_READ_TIMEOUT_SEC) client
        else client.newBuilder()
            .readTimeout(readTimeoutSec.toLong(), TimeUnit.SECONDS).build()
    }

    /**
     * Rått svar fra et kall: status, tolket JSON, rå body og headere.
     */
    class Reply(val status: Int, val json: JSONObject, val raw: String,
                val headers: Map<String, List<String>>) {
        val isMissingScope: Boolean get() = raw.contains("missing scope", ignoreCase = true)

        fun toResult(method: String, url: String, logBodies: Boolean): ApiResult<JSONObject> =
            when (status) {
                in 200..299 -> ApiResult.Ok(json)
                else -> {
                    if (logBodies) Log.w(TAG, "$method ${url.stripQuery()} → $status: ${raw.take(300)}")
                    else Log.w(TAG, "$method ${url.stripQuery()} → $status")
                    classifyFailure(status, json, headers)
                }
            }
    }

    companion object {
        private const val TAG = "OneTapApi"
        private val JSON = MediaType.parse("application/json; charset=utf-8")
        /** Standard lesetid i sekunder. */
        const val DEFAULT_READ_TIMEOUT_SEC = 10
        /** Felles klient for alle instanser med standard lesetid. */
        private val client by lazy {
            OkHttpClient.Builder()
                .connectTimeout(DEFAULT_READ_TIMEOUT_SEC.toLong(), TimeUnit.SECONDS)
                .readTimeout(DEFAULT_READ_TIMEOUT_SEC.toLong(), TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_READ_TIMEOUT_SEC.toLong(), TimeUnit.SECONDS)
                .build()
        }

        private fun parseJson(s: String): JSONObject = try {
            // Tom body og body som ikke lar seg tolke gir et tomt objekt.
            when {
                s.isBlank() -> JSONObject()
                // Lister på rotnivå pakkes inn som {"data": [...]}.
                s.trimStart().startsWith("[") -> JSONObject().put("data", JSONArray(s))
                else -> JSONObject(s)
            }
        } catch (_: Exception) { JSONObject() }

        /**
         * URL-en uten query-delen, til logging.
         */
        private fun String.stripQuery(): String = substringBefore('?')
    }

    /**
     * Kjører kallet på IO-tråd.
     *
     * * Mangler token → NOT_LOGGED_IN.
     * * 401 med "missing scope" → [onMissingScope], svaret returneres som det er.
     * * Annen 401 → [refresh], og ved suksess ett nytt forsøk med ferskt token.
     * * IOException → OFFLINE, andre unntak → HTTP.
     */
    private suspend fun call(method: String, url: String, body: JSONObject?): ApiResult<JSONObject> =
        withContext(Dispatchers.IO) {
            try {
                val first = accessToken()
                if (first.isNullOrBlank()) return@withContext ApiResult.Failed(FailReason.NOT_LOGGED_IN, 0)
                val r1 = execute(method, url, body, first)
                if (r1.status != 401) return@withContext r1.toResult(method, url, logBodies)

                // Manglende scope løses ikke av en refresh.
                if (r1.isMissingScope) {
                    onMissingScope(); return@withContext r1.toResult(method, url, logBodies)
                }
                if (!try { refresh() } catch (e: Exception) { false })
                    return@withContext r1.toResult(method, url, logBodies)
                val fresh = accessToken()
                if (fresh.isNullOrBlank()) {
                    ApiResult.Failed(FailReason.UNAUTHORIZED, 401)
                } else {
                    val r2 = execute(method, url, body, fresh)
                    if (r2.status == 401 && r2.isMissingScope) onMissingScope()
                    r2.toResult(method, url, logBodies)
                }
            } catch (e: IOException) {
                ApiResult.Failed(FailReason.OFFLINE, 0, e.javaClass.simpleName)
            } catch (e: Exception) {
                Log.w(TAG, "$method ${url.stripQuery()} kastet: ${e.javaClass.simpleName}")
                ApiResult.Failed(FailReason.HTTP, 0, e.javaClass.simpleName)
            }
        }

    /**
     * Bygger og kjører én forespørsel synkront og leser hele svaret.
     */
    private fun execute(method: String, url: String, body: JSONObject?, token: String): Reply {
        val req = Request.Builder()
            .url(url)
            .header("Authorization", "Bearer $token")
            .header("Accept", "application/json")
        for ((k, v) in extraHeaders) req.header(k, v)
        val reqBody = body?.let { RequestBody.create(JSON, it.toString()) }
        when (method) {
            "GET" -> req.get()
            "POST" -> req.post(reqBody ?: RequestBody.create(JSON, ""))
            "PATCH" -> req.patch(reqBody ?: RequestBody.create(JSON, ""))
            "PUT" -> req.put(reqBody ?: RequestBody.create(JSON, ""))
            "DELETE" -> if (reqBody != null) req.delete(reqBody) else req.delete()
            else -> throw IllegalArgumentException("ukjent metode $method")
        }
        return httpClient.newCall(req.build()).execute().use { resp ->
            val raw = resp.body()?.string().orEmpty()
            val status = resp.code()
            Reply(status, parseJson(raw), raw, resp.headers().toMultimap())
        }
    }

    suspend fun get(url: String): ApiResult<JSONObject> = call("GET", url, null)
    suspend fun post(url: String, body: JSONObject?): ApiResult<JSONObject> = call("POST", url, body ?: JSONObject())
    suspend fun patch(url: String, body: JSONObject?): ApiResult<JSONObject> = call("PATCH", url, body)
    suspend fun put(url: String, body: JSONObject?): ApiResult<JSONObject> = call("PUT", url, body)
    suspend fun delete(url: String, body: JSONObject? = null): ApiResult<JSONObject> = call("DELETE", url, body)
}
