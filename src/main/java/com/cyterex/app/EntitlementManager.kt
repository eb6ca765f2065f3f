/*
 * Tracks whether this install holds an active subscription and exposes it, plus price, trial and
 * device-limit flags, as StateFlows for SubscriptionGate. The active flag starts from the value
 * cached in SharedPreferences, then connect() or refresh() asks the server through
 * checkEntitlement() on a background scope and writes the answer to both the flow and the cache.
 * launchPurchase() opens checkout in a browser and polls until the server reports the install
 * active, while restoreWithEmail() and claimThisDevice() are other routes to the same state. Two
 * grace rules soften network failures: a three-minute window after activation and a seven-day
 * window after the last successful check.
 */
package com.cyterex.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.edit
import androidx.core.net.toUri
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONObject

class EntitlementManager(internal val appContext: Context) : SubscriptionGate {

    private val prefs = appContext.getSharedPreferences("entitlement", Context.MODE_PRIVATE)
    /**
     * SupervisorJob keeps one failed launch from cancelling the others, and every network call in
     * the class runs on this scope, so no public method blocks its caller.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Seeded from the last cached answer so a paid user sees the active state on cold start,
     * before any network check returns.
     */
    private val _subscribed  = MutableStateFlow(prefs.getBoolean("cachedActive", false))
    override val subscribed: StateFlow<Boolean> = _subscribed

    private val _price = MutableStateFlow("$2.50")
    override val price: StateFlow<String> = _price

    private val _freeTrial = MutableStateFlow(true)
    override val freeTrialAvailable: StateFlow<Boolean> = _freeTrial
    override val supportsEmailRestore: Boolean
        get() = true

    /**
     * Generated once and persisted, then sent with every server request, so clearing app data
     * yields a new id.
     */
    internal val installId: String = prefs.getString("installId", null) ?: run {
        val fresh = UUID.randomUUID().toString()
        prefs.edit { putString("installId", fresh) }
        fresh
    }
    /**
     * Lazy, so the fingerprint is computed when first read rather than during construction.
     */
    internal val fp: String by lazy { DeviceIdentity.fingerprint(appContext) }

    // Active paid sub occupies another install.
    private val _deviceLimitHit = MutableStateFlow(false)
    override val deviceLimitHit: StateFlow<Boolean> = _deviceLimitHit

    // Time of the last activation. For a short window afterwards a failed check does not
    // clear the active state (see refresh()).
    @Volatile private var activatedAtMs = 0L

    override fun connect() {
        reportIntegrityIfRepackaged()
        refresh()
    }

    // only runs for repackaged builds
    private fun reportIntegrityIfRepackaged() {
        // The report is launched only when the check returns true, and its result is not used.
        if (DeviceIdentity.isRepackaged(appContext)) scope.launch {
            withContext(Dispatchers.IO, EntitlementManagerReportIntegrityIfRepackagedClosure1x1(this@EntitlementManager))
        }
    }

    override fun launchPurchase(activity: Activity) {
        // The install id goes in the query so the payment can be tied to this install, which
        // checkEntitlement() later asks about by the same id.
        val uri = "https://service.example/checkout?installId=$installId".toUri()
        try {
            // Custom Tab first; a plain VIEW intent is the fallback
            CustomTabsIntent.Builder().build().launchUrl(activity, uri)
        } catch (e: Exception) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
        }
        // Polling starts right after checkout is opened, whichever launch path was used.
        pollForActivation()
    }

    // After checkout is opened, checks every 4 s, up to 45 times, until the install is active.
    private fun pollForActivation() {
        scope.launch {
            // 45 rounds of 4 s give the user about 180 s to finish checkout; the delay comes
            // first, so the first check happens 4 s after launch.
            repeat(45) {
                delay(4_000)
                // Stops early once another path, such as refresh or restore, has already set the
                // flag.
                if (_subscribed.value) return@launch
                if (checkEntitlement()) {
                    activatedAtMs = System.currentTimeMillis()
                    _subscribed.value = true
                    prefs.edit { putBoolean("cachedActive", true) }
                    return@launch
                }
            }
        }
    }

    override fun refresh() {
        scope.launch {
            // Example: activation at t and a false answer at t+60 s gives 60,000 < 180,000, so
            // flow and cache stay untouched; at t+200 s the same answer sets false.
            val active = checkEntitlement()
            // A failed check shortly after activation does not de-activate the user.
            if (!active && System.currentTimeMillis() - activatedAtMs < ACTIVATION_GRACE_MS) return@launch
            // Each confirmed active answer restarts the three-minute window.
            if (active) activatedAtMs = System.currentTimeMillis()
            _subscribed.value = active
            prefs.edit { putBoolean("cachedActive", active) }
        }
    }

    override fun restoreWithEmail(email: String) {
        scope.launch {
            // Only a positive answer changes state; a failed restore leaves the flag and cache as
            // they were.
            val ok = postRestore(email)
            if (ok) {
                _subscribed.value = true
                prefs.edit { putBoolean("cachedActive", true) }
            }
        }
    }

    /** Claim this install onto its subscription's device slot. */
    override fun claimThisDevice() {
        scope.launch {
            val ok = withContext(Dispatchers.IO, EntitlementManagerClaimThisDeviceOkClosure1x1(this@EntitlementManager))
            // On success the banner is cleared at once, and the fresh check then decides the
            // active state, which may raise the banner again.
            if (ok) {
                _deviceLimitHit.value = false
                refresh()
            }
        }
    }

    private suspend fun checkEntitlement(): Boolean = withContext(Dispatchers.IO) {
        try {
            // Only the model string is URL-encoded; installId and fp are inserted as they are.
            val url = URL("https://service.example/v1/entitlement?installId=$installId&fp=$fp&v=117&model=${URLEncoder.encode(DeviceIdentity.model(), "UTF-8")}")
            val conn = (url.openConnection() as HttpURLConnection).apply {
                connectTimeout = 8000
                readTimeout = 8000
            }
            // An error status makes inputStream throw, which sends control to the catch branch.
            val text = conn.inputStream.bufferedReader().readText()
            val json = JSONObject(text)
            val active = json.optBoolean("active", false)
            // cleared by default; only a fresh device_limit answer raises the banner
            _deviceLimitHit.value = !active && json.optString("reason") == "device_limit"
            // Only a parsed response reaches this line, so lastOkCheck records real server
            // contact.
            prefs.edit { putLong("lastOkCheck", System.currentTimeMillis()) }
            active
        } catch (e: Exception) {
            // On failure: keep the current active state if the last successful check
            // was less than 7 days ago.
            val lastOk = prefs.getLong("lastOkCheck", 0L)
            // Example: a last success 3 days ago is 259,200,000 ms, under 604,800,000, so a user
            // who is active now stays active; zero means never, which fails the test.
            val withinGrace = lastOk > 0L && (System.currentTimeMillis() - lastOk) < 7L * 24 * 3600 * 1000
            // A failure never turns false into true; it can only keep true or clear it.
            _subscribed.value && withinGrace
        }
    }

    // Every failure collapses to `false`.
    private suspend fun postRestore(email: String): Boolean = withContext(Dispatchers.IO) {
        try {
            val url = URL("https://service.example/v1/entitlement/restore")
            val conn = (url.openConnection() as HttpURLConnection).apply {
                requestMethod = "POST"
                doOutput = true
                connectTimeout = 8000
                readTimeout = 8000
                setRequestProperty("Content-Type", "application/json")
            }
            JSONObject()
                .put("installId", installId)
                .put("email", email.trim())
                .also { payload ->
                    conn.outputStream.use { out ->
                        out.write(payload.toString().toByteArray(Charsets.UTF_8))
                    }
                }
            val code = conn.responseCode
            // Both success and error bodies are parsed, so an error response with a JSON body
            // still decides through its active field.
            val body = if (code in 200..299) {
                conn.inputStream?.bufferedReader()?.readText()
            } else {
                conn.errorStream?.bufferedReader()?.readText()
            }
            // A missing or empty body becomes {}, which yields false.
            JSONObject(body.orEmpty().ifEmpty { "{}" })
                .optBoolean("active", false)
        } catch (e: Exception) {
            false
        }
    }

    companion object {
        /**
         * 180 s, the same span as the 45 × 4 s polling loop.
         */
        private const val ACTIVATION_GRACE_MS = 180_000L
    }
}
