/*
 * Renders a full-screen Compose form for setting up a donation profile: a country, a handle, a
 * display name, a short note and a value for each chosen payment provider. From these it builds a
 * shareable link with a QR code, and the profile can be published or unpublished. Every edit
 * rebuilds a DonationSettings through snapshot() and saves it with DonationStore, so the stored
 * copy follows the screen. On first show with no stored handle, a server fetch can fill the form.
 * Publish and Unpublish launch coroutine blocks that receive busy, published and message0 so they
 * can update the buttons and the notice. Helpers below keep a per-install id in shared preferences
 * and turn server error codes into string resources.
 */
package com.cyterex.app

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Public
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.launch

private const val VALUE = "{v}"

@Composable
fun DonationsPanel(onClose: () -> Unit) {
    val context = LocalContext.current
    // The store and the saved settings are remembered, so the settings are read once when the
    // panel first composes; recompositions do not reload them.
    val store = remember { DonationStore(context) }
    val saved = remember { store.load() }
    val scope = rememberCoroutineScope()

    // A blank stored country falls back to "ZZ". countryLabel shows that code as the global
    // option, and it is also the first entry in the country menu.
    val country = remember { mutableStateOf(if (saved.country.isBlank()) "ZZ" else saved.country) }
    val handle = remember { mutableStateOf(saved.handle) }
    val display = remember { mutableStateOf(saved.displayName) }
    val message = remember { mutableStateOf(saved.message) }
    // Compose state copies seeded from the saved settings, so adding, removing or editing an entry
    // recomposes the provider rows.
    val enabled = remember { mutableStateListOf<String>().also { it.addAll(saved.enabled) } }
    val values = remember { mutableStateMapOf<String, String>().also { it.putAll(saved.values) } }
    // Holds the handle that was last published. Null or empty means nothing is published, which
    // shows the Publish label and hides Unpublish.
    val published = remember { mutableStateOf(store.publishedHandle) }
    val busy = remember { mutableStateOf(false) }
    // A string resource id for the status notice shown above the Publish button; null hides the
    // notice.
    val message0 = remember { mutableStateOf<Int?>(null) }
    val countryMenu = remember { mutableStateOf(false) }

    // Keyed on the country, so the provider list is rebuilt only when the selection changes. Ids
    // and values for providers of a previous country stay in enabled and values, because nothing
    // here removes them.
    val providers = remember(country.value) { PaymentProviders.forCountry(country.value) }
    val countries = remember { listOf("ZZ") + PaymentProviders.countries() }

    // toMap and toSet copy the state containers, so the returned settings do not change when later
    // edits mutate the state.
    fun snapshot(): DonationSettings =
        DonationSettings(country.value, handle.value, display.value, message.value,
            values.toMap(), enabled.toSet())

    fun persist() = store.save(snapshot())

    // When no handle is set yet, pull any profile the server already has for this install.
    LaunchedEffect(Unit) {
        // LaunchedEffect(Unit) runs once when the panel enters composition. A handle that is
        // already stored skips the network call entirely.
        if (handle.value.isNotBlank()) return@LaunchedEffect
        // A null result leaves the form as loaded. A fetched profile replaces every field except
        // the country, which keeps its local value.
        DonationsApi.fetch(context, snapshot())?.let { fetched ->
            handle.value = fetched.handle
            display.value = fetched.displayName
            message.value = fetched.message
            values.clear(); values.putAll(fetched.values)
            enabled.clear(); enabled.addAll(fetched.enabled)
            // Saving the published handle as well means later openings skip this fetch and show
            // Republish and Unpublish.
            store.save(fetched); store.publishedHandle = fetched.handle
            published.value = fetched.handle
        }
    }

    Column(
        Modifier.fillMaxSize().background(dBg).statusBarsPadding().navigationBarsPadding().imePadding()
            .padding(16.dp).verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(R.string.donate_title), Modifier.weight(1f), color = dText, fontSize = 22.sp,
                fontWeight = FontWeight.Bold)
            IconButton(onClick = onClose) {
                Icon(Icons.Default.Close, contentDescription = null)
            }
        }

        Text(stringResource(R.string.donate_intro), color = dDim, fontSize = 13.5.sp)

        // Country decides which payment providers are offered.
        Text(stringResource(R.string.donate_country), color = dText, fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold)
        // The Box anchors the dropdown to the country row, so the menu opens over that row when it
        // is tapped.
        Box {
            Row(
                Modifier.fillMaxWidth().background(dPanel, RoundedCornerShape(12.dp))
                    .clickable { countryMenu.value = true }.padding(horizontal = 14.dp, vertical = 13.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(Icons.Default.Public, contentDescription = null, modifier = Modifier.size(18.dp), tint = dOk)
                Spacer(Modifier.size(10.dp))
                Text(countryLabel(country.value), Modifier.weight(1f), color = dText, fontSize = 15.sp)
                Icon(Icons.Default.ArrowDropDown, contentDescription = null, tint = dDim)
            }
            DropdownMenu(expanded = countryMenu.value, onDismissRequest = { countryMenu.value = false }) {
                for (code in countries) DropdownMenuItem({ Text(countryLabel(code)) }, {
                    // Picking a country saves at once. Enabled providers and their values are left
                    // as they are.
                    country.value = code; countryMenu.value = false; persist()
                })
            }
        }

        OutlinedTextField(handle.value, {
            // Normalised on every keystroke, so " Alice" is stored as "alice" and a typed space
            // vanishes immediately. An empty handle is not flagged as an error; only a non-blank
            // one that fails HANDLE_RE is.
            handle.value = it.trim().lowercase()
            persist()
        }, modifier = Modifier.fillMaxWidth(), label = { Text("Handle") },
            placeholder = { Text("yourhandle") },
            isError = handle.value.isNotBlank() && !DonationSettings.HANDLE_RE.matches(handle.value),
            singleLine = true)
        Text(stringResource(R.string.donate_handle_help), color = dDim, fontSize = 12.sp)

        OutlinedTextField(display.value, { display.value = it; persist() },
            label = { Text("Name people see") }, singleLine = true, modifier = Modifier.fillMaxWidth())

        // take(160) cuts longer input, including pasted text, to its first 160 characters before
        // it is stored.
        OutlinedTextField(message.value, { message.value = it.take(160); persist() },
            label = { Text("Short note") }, singleLine = true, modifier = Modifier.fillMaxWidth())

        // ── Methods ────────────────────────────────────────────────────────
        Spacer(Modifier.height(4.dp))
        Text(stringResource(R.string.donate_methods), color = dText, fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold)
        Text(stringResource(R.string.donate_methods_help), color = dDim, fontSize = 12.sp)

        for (provider in providers) {
            val on = provider.id in enabled
            Column(
                Modifier.fillMaxWidth().background(dPanel, RoundedCornerShape(12.dp))
                    .padding(horizontal = 12.dp, vertical = 4.dp)
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Checkbox(on, {
                        // Unchecking removes only the id from enabled and keeps the entered value
                        // in values, so checking the box again restores the old value.
                        if (it) enabled.add(provider.id) else enabled.remove(provider.id)
                        persist()
                    })
                    Column(Modifier.weight(1f)) {
                        Text(provider.displayName, color = dText, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                        Text(if (provider.isGlobal) stringResource(R.string.donate_global)
                            else stringResource(R.string.donate_local, countryLabel(country.value)),
                            color = dDim, fontSize = 11.5.sp)
                    }
                }
                if (on) {
                    // The value field appears only for enabled providers; a provider with no
                    // stored value shows an empty field.
                    OutlinedTextField(values[provider.id].orEmpty(), {
                        values[provider.id] = it; persist()
                    }, label = { Text(fieldLabel(provider)) }, singleLine = true,
                        placeholder = { Text(provider.placeholder(), fontSize = 13.sp) },
                        modifier = Modifier.fillMaxWidth().padding(bottom = 10.dp))
                    // Providers of the API_KEY kind get an extra warning line under their field.
                    if (provider.kind == ProviderKind.API_KEY) {
                        Text(stringResource(R.string.donate_api_key_note), Modifier.padding(bottom = 10.dp),
                            color = dWarn, fontSize = 12.sp)
                    }
                }
            }
        }

        // ── Share ──────────────────────────────────────────────────────────
        val active = snapshot()
        // The link, copy, share and QR controls need a handle that passes handleIsValid() and at
        // least one entry from methods(). The same flag also enables the Publish button.
        val shareReady = active.handleIsValid() && active.methods().isNotEmpty()
        Spacer(Modifier.height(6.dp))
        Text(stringResource(R.string.donate_share_title), color = dText, fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold)
        Text(stringResource(R.string.donate_share_help), color = dDim, fontSize = 12.sp)
        if (shareReady) {
            val url = active.shareUrl
            Text(url, color = dOk, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedButton(onClick = {
                    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.setPrimaryClip(ClipData.newPlainText("tip", url))
                }) {
                    Text("Copy link")
                }
                // runCatching discards any exception from startActivity, so a failure to open the
                // chooser is silent.
                OutlinedButton(onClick = {
                    val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url)
                    runCatching { context.startActivity(Intent.createChooser(intent, null)) }
                }) {
                    Text("Share")
                }
            }
            // Remembered per URL, so the bitmap is rebuilt only when the link changes. It is
            // requested at 600 px and drawn at 220 dp. If generation fails, the result is null and
            // the image is skipped.
            val qr = remember(url) { runCatching { ActionCamera.qrBitmap(url, 600) }.getOrNull() }
            if (qr != null) {
                Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                    Image(qr.asImageBitmap(), contentDescription = stringResource(R.string.donate_qr_desc),
                        modifier = Modifier.size(220.dp).background(Color.White).padding(8.dp))
                }
            }
        } else {
            Text(stringResource(R.string.donate_not_ready), color = dWarn, fontSize = 13.sp)
        }

        val noticeRes = message0.value
        if (noticeRes != null) {
            val text = stringResource(noticeRes)
            // Only the donate_published notice uses the ok colour; the publishing message and
            // every error resource use the live colour.
            Text(text, color = if (noticeRes == R.string.donate_published) dOk else dLive, fontSize = 13.sp)
        }

        // Setting busy and the notice before launching disables the button on the next frame. The
        // snapshot is also saved locally before the launched block receives it, so the store
        // matches what is sent.
        Button(onClick = ({
            busy.value = true; message0.value = R.string.donate_publishing
            val toSend = snapshot().also { store.save(it) }
            scope.launch(block = DonationsDonationsPanelClosure2x10x1x1(context, toSend, store, busy, published, message0))
        }), enabled = shareReady && !busy.value, modifier = Modifier.fillMaxWidth().height(50.dp)) {
            Text(stringResource(if (published.value.isNullOrEmpty()) R.string.donate_publish
                else R.string.donate_republish), fontWeight = FontWeight.Medium)
        }

        if (!published.value.isNullOrEmpty()) {
            // Unpublish shows only while a published handle exists. It is gated on busy but not on
            // shareReady, so it stays usable even when the form is incomplete.
            OutlinedButton(onClick = ({
                busy.value = true
                scope.launch(block = DonationsDonationsPanelClosure2x12x1x1(context, store, busy, published, message0))
            }), enabled = !busy.value, modifier = Modifier.fillMaxWidth()) { Text("Unpublish") }
        }

        Text(stringResource(R.string.donate_money_note), color = dDim, fontSize = 12.sp)
        Spacer(Modifier.height(40.dp).navigationBarsPadding())
    }
}

// ── Composables ────────────────────────────────────────────────────────────

@Composable
private fun countryLabel(code: String): String {
    if (code == "ZZ") return stringResource(R.string.donate_country_global)
    // Locale("", code) yields the country name in the device's default locale. If there is no name
    // for the code, the raw code is shown instead.
    val local = Locale("", code).getDisplayCountry()
    return local.ifEmpty { code }
}

@Composable
private fun fieldLabel(provider: PaymentProvider): String = when (provider.kind) {
    ProviderKind.HANDLE -> stringResource(R.string.donate_value_handle, provider.displayName)
    ProviderKind.URL -> stringResource(R.string.donate_value_url, provider.displayName)
    ProviderKind.CODE -> stringResource(R.string.donate_value_code, provider.displayName)
    ProviderKind.API_KEY -> stringResource(R.string.donate_value_api_key, provider.displayName)
}

private val dBg: Color @Composable get() = OneTap.colors.bg
private val dPanel: Color @Composable get() = OneTap.colors.panel
internal val dText: Color @Composable get() = OneTap.colors.text
internal val dDim: Color @Composable get() = OneTap.colors.dim
internal val dOk: Color @Composable get() = OneTap.colors.ok
private val dWarn: Color @Composable get() = OneTap.colors.warn
internal val dLive: Color @Composable get() = OneTap.colors.live
private val dOnAccent: Color @Composable get() = OneTap.colors.onAccent

// ── Control-plane call ─────────────────────────────────────────────────────

private val installIdLock = Any()

/** Returns this install's id, creating and storing a new one on first use. */
fun donationInstallId(context: Context): String {
    // Uses the application context, so the shared preferences file "control_plane" is the same
    // whichever context the caller passes.
    val prefs = context.applicationContext.getSharedPreferences("control_plane", Context.MODE_PRIVATE)
    // The lock makes the read-then-create step atomic within the process, so two concurrent first
    // calls cannot store different ids. A 36-character UUID minus its four dashes leaves a
    // 32-character id.
    synchronized(installIdLock) {
        return prefs.getString("installId", null) ?: UUID.randomUUID().toString()
            .replace("-", "").also { prefs.edit().putString("installId", it).apply() }
    }
}

/**
 * Maps server error codes to messages. Any unrecognised code, including an empty string, falls
 * back to the network error message.
 */
internal fun errorRes(err: String): Int = when (err) {
    "rate_limited" -> R.string.donate_err_rate_limited
    "handle_taken" -> R.string.donate_err_handle_taken
    "no_methods" -> R.string.donate_err_no_methods
    "handle_invalid" -> R.string.donate_err_handle_invalid
    else -> R.string.donate_err_network
}
