/*
 * Polls an authenticated backend for tip events and turns them into TIP alerts, and shows a
 * settings card that switches reception on or off and offers two tip-page URLs to copy.
 * WebhookTips keeps an enabled flag and a lastId cursor in shared preferences. Every request goes
 * through open, which adds the registered code and app key; start runs the poll loop on the IO
 * dispatcher, and alerts carries the resulting events. The card uses the shared instance from
 * WebhookTipsHolder, writes the flag, calls bump, and fetches URLs only while enabled.
 */
package com.cyterex.app

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Button
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import androidx.core.content.edit
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

private const val BACKEND = "https://backend.example"

// tip feed poller. asks the backend every 12s for new tip events and
// emits them as alerts.
class WebhookTips(context: Context) {

    private val ctx = context.applicationContext
    /**
     * Holds the enabled flag and the lastId cursor, so both survive process restarts.
     */
    private val prefs = ctx.getSharedPreferences("webhook_tips", Context.MODE_PRIVATE)
    private val secrets = RemoteSecrets(ctx)
    private var job: Job? = null

    /**
     * tryEmit never suspends: with no subscriber an event is simply lost, and once five events
     * wait for a slow subscriber, further ones are dropped.
     */
    private val _alerts = MutableSharedFlow<AlertEvent>(extraBufferCapacity = 5)
    val alerts: SharedFlow<AlertEvent> = _alerts

    var enabled: Boolean
        get() = prefs.getBoolean("enabled", false)
        set(v) = prefs.edit { putBoolean("enabled", v) }

    /**
     * Highest event id seen so far; 0 means no poll has succeeded yet, which start treats as an
     * initial sync. Each assignment writes preferences.
     */
    private var lastId: Long
        get() = prefs.getLong("lastId", 0L)
        set(v) = prefs.edit { putLong("lastId", v) }

    // authed GET to our backend. null if we don't have a registered code yet.
    private fun open(path: String): HttpURLConnection? {
        // Without a registered code this returns null, and the poll loop just waits and tries
        // again.
        val code = secrets.getRegisteredCode() ?: return null
        // "/v1/hooks/poll?since=5" gets "&code=…" appended, while "/v1/hooks/urls" gets "?code=…".
        val sep = if (path.contains("?")) "&" else "?"
        return (URL("$BACKEND$path${sep}code=$code").openConnection() as HttpURLConnection).apply {
            connectTimeout = 10_000; readTimeout = 15_000
            setRequestProperty("Authorization", "Bearer " + secrets.appKey())
        }
    }

    fun start(scope: CoroutineScope) {
        // A running job or a disabled flag makes start a no-op, so enabled must be set before
        // calling it.
        if (job?.isActive == true) return
        if (!enabled) return
        job = scope.launch(Dispatchers.IO) {
            // When no cursor is saved, the first successful response only advances lastId, so old
            // tips are not shown as alerts.
            var first = lastId == 0L
            while (isActive) {
                try {
                    val c = open("/v1/hooks/poll?since=$lastId")
                    if (c != null) {
                        // A non-2xx response leaves both first and lastId unchanged, and the
                        // connection is still disconnected below.
                        if (c.responseCode in 200..299) {
                            val body = c.inputStream.use { String(it.readBytes(), Charsets.UTF_8) }
                            val events = JSONObject(body).optJSONArray("events")
                            if (events != null) {
                                for (i in 0 until events.length()) {
                                    val ev = events.optJSONObject(i) ?: continue
                                    val id = ev.optLong("id")
                                    // The cursor is raised before the first-sync skip, so it
                                    // reaches the largest id in the batch even if events arrive
                                    // out of order.
                                    if (id > lastId) lastId = id
                                    if (first) continue   // just sync the cursor, dont spam old tips
                                    val amt = ev.optDouble("amount", 0.0)
                                    val cur = ev.optString("currency")
                                    val money = if (amt > 0) {
                                        // Whole amounts drop the decimals and others get two
                                        // places in the default locale: 5.0 with "USD" gives "5
                                        // USD", 2.5 gives "2.50 USD", and a blank currency is
                                        // trimmed away.
                                        val a = if (amt == amt.toLong().toDouble()) amt.toLong().toString() else String.format("%.2f", amt)
                                        "$a $cur".trim()
                                    } else ""
                                    val msg = ev.optString("message")
                                    // Blank parts are dropped, so "5 USD" and "thanks" give "5 USD
                                    // · thanks", and a tip with neither gives an empty text.
                                    val text = listOf(money, msg).filter { it.isNotBlank() }.joinToString(" · ")
                                    _alerts.tryEmit(AlertEvent(AlertKind.TIP, ev.optString("name"), text))
                                }
                            }
                            // Cleared after any 2xx response, even one with no events array.
                            first = false
                        }
                        c.disconnect()
                    }
                } catch (e: Exception) { }
                // Network and JSON errors are swallowed above, so the loop always reaches this
                // cancellable wait; stop ends the loop here.
                delay(12_000)
            }
        }
    }

    /**
     * The saved cursor is kept, so a later start resumes from it.
     */
    fun stop() { job?.cancel(); job = null }

    // ko-fi and bmc tip page urls
    suspend fun urls(): Pair<String, String>? = withContext(Dispatchers.IO) {
        try {
            val c = open("/v1/hooks/urls") ?: return@withContext null
            if (c.responseCode !in 200..299) { c.disconnect(); return@withContext null }
            val j = JSONObject(c.inputStream.use { String(it.readBytes(), Charsets.UTF_8) })
            c.disconnect()
            val k = j.optString("kofi"); val b = j.optString("bmc")
            // Both paths must start with "/hook/"; they are prefixed with BACKEND and returned as
            // (Ko-fi, Buy Me a Coffee), otherwise null.
            if (k.startsWith("/hook/") && b.startsWith("/hook/")) Pair(BACKEND + k, BACKEND + b) else null
        } catch (e: Exception) { null }
    }
}

/**
 * Webhook reception of tips.
 *
 * When enabled, the device fetches its own pair of secret URLs, which the
 * participant can copy and register with the tip services.
 * It is OPT-IN: the URLs are only requested while reception is enabled.
 */
@Composable
fun WebhookTipsCard() {
    val ctx = LocalContext.current
    // One shared instance across recompositions and screens.
    val wh = remember { WebhookTipsHolder.get(ctx) }
    var enabled by remember { mutableStateOf(wh.enabled) }
    var urls by remember { mutableStateOf<Pair<String, String>?>(null) }
    // Whenever reception is switched on, fetch the current URLs.
    // While it is off, nothing is requested.
    LaunchedEffect(enabled) {
        // Switching off cancels any fetch in flight. A null result, whether from a missing code,
        // an error or a fetch still running, shows the warning text below.
        if (enabled) urls = wh.urls()
    }
    IntCard {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(R.string.hook_title), modifier = Modifier.weight(1f), color = iText, fontSize = 15.sp)
            // This only stores the flag and bumps the change counter; starting or stopping the
            // poller is left to whoever observes WebhookTipsHolder.changed.
            Switch(checked = enabled, onCheckedChange = {
                enabled = it
                wh.enabled = it
                WebhookTipsHolder.bump()
            })
        }
        Text(stringResource(R.string.hook_help), color = iDim, fontSize = 12.sp)
        if (enabled) {
            val current = urls
            if (current == null) {
                Text(stringResource(R.string.emo_err_register), color = iWarn, fontSize = 13.sp)
            } else {
                Row {
                    Button(onClick = { clipboardCopy(ctx, current.first) }) { Text("Ko-fi") }
                }
                Row {
                    Button(onClick = { clipboardCopy(ctx, current.second) }) { Text("Buy Me a Coffee") }
                }
                Text(stringResource(R.string.hook_secret), color = iDim, fontSize = 12.sp)
            }
        }
    }
}

fun clipboardCopy(ctx: Context, text: String) {
    val cm = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // Replaces the current primary clip with the URL as plain text.
    cm.setPrimaryClip(ClipData.newPlainText("OneTap webhook", text))
}
