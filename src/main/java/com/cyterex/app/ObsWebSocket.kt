package com.cyterex.app

import android.util.Base64
import android.util.Log
import java.io.IOException
import java.net.URI
import java.net.URISyntaxException
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONArray
import org.json.JSONObject

/**
 * OBS-klienten mot obs-websocket v5: kobler til, gjenoppkobler med backoff, gjør
 * identifisering, sender requests (med requestId) og batcher, reidentifiserer for
 * meter-events og dispatcher events.
 *
 * Request/response korreleres via requestId i en `pending`-map; lesetråden ruter
 * op7/op9 tilbake dit.
 */
class ObsWebSocket(private val url: String, private val password: String, private val listener: Listener) {

    /** Mottaker av events og connect/disconnect. */
    interface Listener {
        fun onConnected()

        /**
         * [code] er WS-lukkekoden (0 hvis ukjent); [reason] er en kort årsakstekst.
         * [stop] varsler ikke her.
         */
        fun onDisconnected(reason: String, code: Int)

        /** Et event fra d.eventType. Kalles på WS-lesetråden. */
        fun onEvent(eventType: String, eventData: JSONObject)
    }

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val nextId = AtomicLong(1)
    private val pending = ConcurrentHashMap<String, CompletableDeferred<JSONObject?>>()

    @Volatile private var runner: Job? = null
    @Volatile private var ws: MiniWebSocket? = null

    /** True mellom vellykket identifisering og frakobling. */
    @Volatile
    private var identified = false

    /** True hvis INNEVÆRENDE forsøk identifiserte — reset av runLoop før hvert forsøk. */
    @Volatile
    private var lastConnectionIdentified = false

    /** VU-metre på → abonnementet får i tillegg [SUB_METERS]. */
    @Volatile
    private var metersOn = false

    /** True mellom vellykket identifisering og frakobling. */
    fun isConnected(): Boolean = identified && ws != null

    /**
     * Slår på/av VU-metre. Valget lagres alltid; er vi identifisert, reidentifiseres det
     * straks (op 3), ellers brukes det ved neste identify.
     */
    fun setVolumeMeters(metersOn: Boolean) {
        this.metersOn = metersOn
        if (!identified) return
        val data = JSONObject().put("eventSubscriptions", subscriptions())
        scope.launch {
            try {
                sendEnvelope(3, data)
            } catch (t: Throwable) {
                Log.w(TAG, "Reidentify feilet: ${t::class.java.simpleName}")
            }
        }
    }

    /**
     * Starter reconnect‑sløyfen (idempotent via [runner]). Ventetiden mellom forsøk
     * dobles fra 500 ms opp til maks 10 s og nullstilles etter en vellykket
     * identifisering. Etter auth-feil (4009) ventes alltid 10 s.
     */
    fun start() {
        synchronized(this) {
            if (runner == null || runner?.isActive != true) {
                // Start LAZY og tildel runner FØR start(): runLoop sjekker runner så
                // snart den kjører.
                val job = scope.launch(start = CoroutineStart.LAZY) { runLoop() }
                runner = job
                job.start()
            }
        }
    }

    private suspend fun runLoop() {
        var delayMs = RECONNECT_MIN
        while (scope.isActive && runner?.isActive == true) {
            lastConnectionIdentified = false
            val code = runOnce()
            if (runner?.isActive != true) break
            if (lastConnectionIdentified) delayMs = RECONNECT_MIN
            // Auth-feil (4009): vent fast 10 s for dette forsøket.
            val waitMs = if (code == CLOSE_ILLEGAL_AUTH) RECONNECT_MAX else delayMs
            delay(waitMs)
            delayMs = (delayMs * 2).coerceAtMost(RECONNECT_MAX)
        }
    }

    /**
     * Stopper helt: kansellerer løkken, lukker socketen og fullfører alle ventende
     * med unntak. Listeneren varsles IKKE her.
     */
    fun stop() {
        val job: Job?
        synchronized(this) {
            job = runner
            runner = null
        }
        job?.cancel()
        closeSocket()
        failAllPending()
    }

    private fun closeSocket() {
        val sock = ws
        ws = null
        identified = false
        if (sock != null) {
            runCatching { sock.close() }
        }
    }

    /** En forbindelse; kjøres til den faller av. Returnerer WS-lukkekoden (0 om ukjent). */
    private fun runOnce(): Int {
        val socket = MiniWebSocket(url)
        var pingJob: Job? = null
        // Listeneren varsles ved lukking hvis vi var identifisert eller fikk en lukkekode.
        var closeCode = 0
        var reason = "closed"
        try {
            socket.connect(WS_CONNECT_TIMEOUT, WS_READ_TIMEOUT)
            ws = socket
            // stop() kan ha kjørt under connect; da lukker vi igjen med en gang.
            if (runner?.isActive != true) return closeCode
            pingJob = scope.launch { pingLoop(socket) }
            while (true) {
                val frame = socket.readText() ?: break // null = ren lukking
                val d = runCatching { JSONObject(frame) }.getOrNull() ?: continue
                if (!handle(d)) {
                    // Serveren krever auth, men passord mangler → gi opp forbindelsen;
                    // CLOSE_ILLEGAL_AUTH gir 10 s ventetid før neste forsøk.
                    reason = "auth"
                    closeCode = CLOSE_ILLEGAL_AUTH
                    break
                }
            }
            if (closeCode == 0) closeCode = socket.closeCode ?: 0
        } catch (e: IOException) {
            reason = e::class.java.simpleName
            closeCode = socket.closeCode ?: 0
        } catch (e: Exception) {
            reason = e::class.java.simpleName
        } finally {
            pingJob?.cancel()
            val wasIdentified = identified
            identified = false
            if (ws === socket) ws = null
            runCatching { socket.close() }
            failAllPending()
            if (wasIdentified || closeCode != 0) {
                runCatching { listener.onDisconnected(reason, closeCode) }
            }
        }
        return closeCode
    }

    private suspend fun pingLoop(socket: MiniWebSocket) {
        while (coroutineContext.isActive) {
            delay(PING_INTERVAL_MS)
            val failed = runCatching { socket.writeFrame(0x9, ByteArray(0)) }.isFailure
            if (failed) {
                // Ping feilet → lukk socketen så lesesløyfen avslutter.
                runCatching { socket.close() }
                break
            }
        }
    }

    /** Håndterer én innkommende melding. Returnerer false når auth kreves uten passord. */
    private fun handle(d: JSONObject): Boolean {
        val payload = d.optJSONObject("d") ?: JSONObject()
        when (d.optInt("op", -1)) {
            0 -> { // Hello → identifiser
                val auth = payload.optJSONObject("authentication")
                val identify = JSONObject()
                    .put("rpcVersion", 1)
                    .put("eventSubscriptions", subscriptions())
                if (auth != null) {
                    // Serveren krever auth, men vi har ikke passord.
                    if (password.isEmpty()) return false
                    identify.put(
                        "authentication",
                        authResponse(
                            password,
                            auth.optString("salt"),
                            auth.optString("challenge")
                        )
                    )
                }
                sendEnvelope(1, identify)
            }

            2 -> { // Identified → klar
                val newlyReady = !identified
                identified = true
                lastConnectionIdentified = true // nullstiller reconnect-backoffen
                if (newlyReady) {
                    runCatching { listener.onConnected() }
                }
            }

            5 -> { // Event
                val type = payload.optString("eventType")
                if (type.isNotEmpty()) {
                    try {
                        listener.onEvent(type, payload.optJSONObject("eventData") ?: JSONObject())
                    } catch (t: Throwable) {
                        // Feil i appens handler skal ikke stoppe lesesløyfen.
                        Log.w(TAG, "onEvent($type) kastet: ${t::class.java.simpleName}")
                    }
                }
            }

            7, 9 -> { // Request-/batch-respons
                val reqId = payload.optString("requestId")
                pending.remove(reqId)?.complete(payload)
            }
        }
        return true
    }

    /** Sender en request (op 6) med ny requestId og returnerer normalisert resultat. */
    suspend fun request(type: String, requestData: JSONObject? = null, timeoutMs: Long = REQUEST_TIMEOUT_MS): ApiResult<JSONObject> {
        val reqId = nextId.getAndIncrement().toString()
        val data = JSONObject().put("requestType", type).put("requestId", reqId)
        if (requestData != null && requestData.length() > 0) data.put("requestData", requestData)
        val raw = exchange(reqId, 6, data, timeoutMs)
        return when (raw) {
            is ApiResult.Ok -> toResult(raw.value, type)
            is ApiResult.Failed -> raw
        }
    }

    /**
     * Sender flere requests i op8(RequestBatch), returnerer ett resultat per request i
     * samme rekkefølge. haltOnFailure=false så én feilende request ikke avbryter resten.
     */
    suspend fun batch(requests: List<Pair<String, JSONObject?>>, timeoutMs: Long = REQUEST_TIMEOUT_MS): ApiResult<List<ApiResult<JSONObject>>> {
        if (requests.isEmpty()) return ApiResult.Ok(emptyList())
        val batchId = nextId.getAndIncrement().toString()
        val arr = JSONArray()
        for ((type, data) in requests) {
            val item = JSONObject().put("requestType", type).put("requestId", nextId.getAndIncrement().toString())
            if (data != null && data.length() > 0) item.put("requestData", data)
            arr.put(item)
        }
        val envelope = JSONObject().put("requestId", batchId).put("haltOnFailure", false).put("requests", arr)
        return when (val raw = exchange(batchId, 8, envelope, timeoutMs)) {
            is ApiResult.Ok -> {
                val results = raw.value.optJSONArray("results") ?: JSONArray()
                val out = (0 until requests.size).map { i ->
                    val r = results.optJSONObject(i)
                    if (r == null) ApiResult.Failed(FailReason.OFFLINE, 0, "missing batch result")
                    else toResult(r, r.optString("requestType", requests[i].first))
                }
                ApiResult.Ok(out)
            }
            is ApiResult.Failed -> raw
        }
    }

    /** Registrer pending, send envelope, vent på respons (eller timeout). */
    private suspend fun exchange(reqId: String, op: Int, data: JSONObject, timeoutMs: Long): ApiResult<JSONObject> {
        if (!isConnected()) return ApiResult.Failed(FailReason.OFFLINE, detail = "Not connected")
        val deferred = CompletableDeferred<JSONObject?>()
        pending[reqId] = deferred
        try {
            try {
                withContext(Dispatchers.IO) { sendEnvelope(op, data) }
            } catch (e: Exception) {
                return ApiResult.Failed(FailReason.OFFLINE, detail = e.javaClass.simpleName)
            }
            val response = try {
                withTimeoutOrNull(timeoutMs) { deferred.await() }
            } catch (e: IOException) {
                // failAllPending fullførte oss eksepsjonelt ved disconnect.
                return ApiResult.Failed(FailReason.OFFLINE, detail = e.message ?: "disconnected")
            }
            return if (response == null) ApiResult.Failed(FailReason.OFFLINE, detail = "timeout")
            else ApiResult.Ok(response)
        } finally {
            pending.remove(reqId)
        }
    }

    private fun sendEnvelope(op: Int, data: JSONObject) {
        val sock = ws ?: throw IOException("not connected")
        sock.send(JSONObject().put("op", op).put("d", data).toString())
    }

    /** Fullfører alle ventende deferreds med en IOException("disconnected"). */
    private fun failAllPending() {
        for (key in pending.keys.toList()) pending.remove(key)?.completeExceptionally(IOException("disconnected"))
    }

    /** Normaliserer en request-respons (requestStatus/responseData) til ApiResult. */
    private fun toResult(payload: JSONObject, requestType: String): ApiResult<JSONObject> {
        val status = payload.optJSONObject("requestStatus") ?: JSONObject()
        return if (status.optBoolean("result", false)) {
            ApiResult.Ok(payload.optJSONObject("responseData") ?: JSONObject())
        } else {
            val code = status.optInt("code", 0)
            val comment = status.optString("comment").ifEmpty { null }
            ApiResult.Failed(FailReason.HTTP, code, detail = failText(code, comment, requestType))
        }
    }

    private fun subscriptions(): Long = if (metersOn) SUB_ALL or SUB_METERS else SUB_ALL

    companion object {
        private const val TAG = "ObsWebSocket"
        private const val WS_CONNECT_TIMEOUT = 10_000
        private const val WS_READ_TIMEOUT = 30_000

        // Lukkekoden som brukes når auth ikke kan gjennomføres.
        private const val CLOSE_ILLEGAL_AUTH = 4009

        // Grenser for lydforsinkelse (ms).
        const val MIN_AUDIO_DELAY = -950
        const val MAX_AUDIO_DELAY = 20000

        /** Bitmaske for de vanlige event-abonnementene. */
        const val SUB_ALL = 2047L

        /** Bitmaske for volum-meter-events. */
        const val SUB_METERS = 65536L

        fun authResponse(password: String, salt: String, challenge: String): String {
            fun sha256(s: String): ByteArray =
                MessageDigest.getInstance("SHA-256").digest(s.toByteArray(Charsets.UTF_8))

            val secret = Base64.encodeToString(sha256(password + salt), Base64.NO_WRAP)
            return Base64.encodeToString(sha256(secret + challenge), Base64.NO_WRAP)
        }

        // IPv6-literal regnes som lokal: loopback (`::1`), link-lokal (`fe8x`–`febx`)
        // og unik lokal (`fc`/`fd`). Scope-sone (`%eth0`) strippes før sjekk.
        private fun isLocalIPv6(raw: String): Boolean {
            val h = raw.substringBefore('%')
            return h == "::1" || h.startsWith("fe8") || h.startsWith("fe9") ||
                h.startsWith("fea") || h.startsWith("feb") ||
                h.startsWith("fc") || h.startsWith("fd")
        }

        fun cleanUrl(s: String): String = s.trim().trimEnd('/')

        /**
         * True om verten ikke klassifiseres som lokal (loopback, privat, link-lokal,
         * CGNAT/Tailscale eller `localhost`). Ingen nettverksoppslag; vertsnavn utenom
         * `localhost` gir advarsel.
         */
        fun needsPublicWarning(s: String): Boolean {
            val host = try { URI(cleanUrl(s)).host } catch (e: URISyntaxException) { return false }
                ?: return false
            val h = host.trim('[', ']').lowercase()
            val ipv4 = parseIPv4(h)
            if (ipv4 != null) return !isLocalIPv4(ipv4)
            if (h.contains(':')) return !isLocalIPv6(h)
            return h != "localhost"
        }

        // Feiltekst for en mislykket request. 500/501 tolkes som at opptak/strømming
        // allerede kjører eller ikke kjører.
        fun failText(code: Int, comment: String?, type: String): String {
            val record = type.contains("Record", ignoreCase = true)
            if (code == 500) return if (record) "already recording" else "already streaming"
            if (code == 501) return if (record) "not recording" else "not streaming"
            return if (comment.isNullOrBlank()) "$type failed with $code"
            else "$type failed with $code ($comment)"
        }

        fun validateUrl(s: String): String? {
            val u = try { URI(cleanUrl(s)) } catch (e: URISyntaxException) { return "malformed" }
            if (u.scheme?.lowercase() != "ws" && u.scheme?.lowercase() != "wss") {
                return "scheme"
            }
            val host = u.host?.trim('[', ']')?.lowercase() ?: return "host"
            if (host.isEmpty()) return "host"
            // Port 0 = wildcard ("velg en ledig") — aldri et gyldig destinasjonsvalg.
            if (u.port == 0 || u.port > 65535) return "malformed"

            // Literal-IP-er må være lokale; vertsnavn slippes gjennom.
            val local = parseIPv4(host)
                ?.let(::isLocalIPv4)
                ?: (!host.contains(':') || isLocalIPv6(host))
            if (!local) {
                return "host"
            }
            return null
        }

        private fun isLocalIPv4(ip: IntArray): Boolean {
            val a = ip[0]
            if (a == 10 || a == 127) return true
            if (a == 172 && ip[1] in 16..31) return true
            if (a == 192 && ip[1] == 168) return true
            if (a == 169 && ip[1] == 254) return true
            if (a == 100 && ip[1] in 64..127) return true // Tailscale ~ CGNAT
            return false
        }

        // Streng IPv4-parsing: nøyaktig fire desimale oktetter 0–255. null = ikke en
        // gyldig IPv4, behandles som vertsnavn.
        private fun parseIPv4(host: String): IntArray? {
            val parts = host.split('.')
            if (parts.size != 4) return null
            return IntArray(4) {
                val p = parts[it]
                val v = p.toIntOrNull() ?: return null
                if (v !in 0..255 || p.isEmpty()) return null
                v
            }
        }

        private const val REQUEST_TIMEOUT_MS = 8_000L

        // Reconnect-backoff: dobles fra 500 ms opp til 10 s.
        private const val RECONNECT_MIN = 500L
        private const val RECONNECT_MAX = 10_000L

        // Intervall mellom ping-frames.
        private const val PING_INTERVAL_MS = 10_000L
    }

}
