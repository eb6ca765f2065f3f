/*
 * Backs up and restores the app's "onetap" SharedPreferences as text or as a QR code.
 * SettingsBackupCard keeps the typed text, a status message and the QR bitmap in remembered state.
 * Its buttons call SettingsBackup.exportCompact to copy or draw a QR. Pasted, clipboard or scanned
 * text goes through restoreMessage into SettingsBackup.import_. Export writes a JSON envelope with
 * a format number and typed items, and can raw-deflate and base64url-encode it behind the OT1:
 * prefix. Import reverses this, checks the format number and writes only allowed keys that already
 * exist on the device.
 */
package com.cyterex.app

import android.content.Context
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.zip.Deflater
import java.util.zip.DeflaterOutputStream
import java.util.zip.Inflater
import java.util.zip.InflaterInputStream
import org.json.JSONArray
import org.json.JSONObject
import android.content.ClipData
import android.content.ClipboardManager
import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.codescanner.GmsBarcodeScanning

/**
 * Top-level values, so each call site below gets one shared lambda instance. Each lambda only
 * renders the matching label text.
 */
internal val lambda_2041296945: @Composable () -> Unit = { pasteButton() }

internal val lambda_133550171: @Composable RowScope.() -> Unit = { scanQrButton(this) }

internal val lambda_545304211: @Composable RowScope.() -> Unit = { copyButton(this) }

internal val lambda_222299017: @Composable RowScope.() -> Unit = { restoreButton(this) }

@Composable
private fun pasteButtonBody() {
    Text(
        stringResource(AppResources.string.bak_paste),
        fontSize = 11.sp,
    )
}

@Composable
fun pasteButton() =
    pasteButtonBody()

@Composable
private fun copyButtonBody(ButtonDefaults: RowScope) {
    Text(
        stringResource(AppResources.string.bak_copy),
    )
}

@Composable
fun copyButton(ButtonDefaults: RowScope) =
    copyButtonBody(ButtonDefaults)

@Composable
private fun scanQrButtonBody(ButtonDefaults: RowScope) {
    Text(
        stringResource(AppResources.string.bak_scan_qr),
    )
}

@Composable
fun scanQrButton(ButtonDefaults: RowScope) =
    scanQrButtonBody(ButtonDefaults)

@Composable
private fun restoreButtonBody(ButtonDefaults: RowScope) {
    Text(
        stringResource(AppResources.string.bak_restore),
    )
}

@Composable
fun restoreButton(ButtonDefaults: RowScope) =
    restoreButtonBody(ButtonDefaults)

/** Settings backup: copy/paste the compact text, show or scan it as QR, restore. */
@Composable
fun SettingsBackupCard() {
    val context = LocalContext.current
    // Holds what the user typed or pasted. When it is blank, restore reads the clipboard instead.
    val text = remember { mutableStateOf("") }
    // Result line under the buttons: copied, restored, invalid, ...
    val status = remember { mutableStateOf<String?>(null) }
    // Non-null exactly while a QR code is shown. toggleQrCode sets or clears it, and the Image
    // below draws it at 240dp.
    val qr = remember { mutableStateOf<Bitmap?>(null) }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(OneTap.colors.inset.copy(alpha = 0.5f), RoundedCornerShape(12.dp))
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(stringResource(R.string.bak_title), color = OneTap.colors.text, fontSize = 15.sp)
        Text(stringResource(R.string.bak_help), color = OneTap.colors.dim, fontSize = 12.sp)
        TextField(
            value = text.value,
            onValueChange = { text.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = lambda_2041296945,
            maxLines = 3,
        )
        Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            // Copy puts the compact OT1: form on the clipboard, not the plain JSON. The status is
            // set to copied right after setPrimaryClip is called.
            TextButton(onClick = {
                val cm = context.getSystemService(ClipboardManager::class.java)
                cm?.setPrimaryClip(ClipData.newPlainText("OneTap", SettingsBackup.exportCompact(context)))
                status.value = context.getString(R.string.bak_copied)
            }, content = lambda_545304211)
            TextButton(onClick = { importBackupText(context, text, status) }, content = lambda_222299017)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            // The label follows the bitmap state: show when none is held, hide when one is.
            TextButton(onClick = { toggleQrCode(context, qr, status) }) {
                Text(stringResource(if (qr.value == null) R.string.bak_show_qr else R.string.bak_hide_qr))
            }
            TextButton(onClick = {
                try {
                    // The scan is asynchronous, and success feeds the barcode into the same import
                    // path as pasted text. A failed task and an exception thrown while starting
                    // the scan both end in the same scan-unavailable message.
                    GmsBarcodeScanning.getClient(context).startScan()
                        .addOnSuccessListener { onQrScanResult(context, status, it) }
                        .addOnFailureListener { onScanFailed(context, status, it) }
                } catch (e: Exception) {
                    onScanFailed(context, status, e)
                }
            }, content = lambda_133550171)
        }
        // Drawn only while a bitmap is held. Hiding the QR removes the image on the next
        // recomposition.
        qr.value?.let { Image(it.asImageBitmap(), null, Modifier.size(240.dp)) }
        status.value?.let { Text(it, color = OneTap.colors.dim, fontSize = 13.sp) }
    }
}

// Restores from the text field, or from the clipboard when the field is empty.
private fun importBackupText(context: Context, text: MutableState<String>, status: MutableState<String?>) {
    // The clipboard is used only when the field is empty or only whitespace. The first clip item
    // is coerced to text. A missing or empty clip becomes "", which import_ rejects as Invalid
    // because "" is not valid JSON.
    val raw = text.value.ifBlank {
        context.getSystemService(ClipboardManager::class.java)?.primaryClip
            ?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.coerceToText(context)?.toString().orEmpty()
    }
    status.value = restoreMessage(context, raw)
}

/**
 * Turns the import result into a message. The applied count in Ok is not shown, so a backup whose
 * entries were all skipped still reports restored.
 */
private fun restoreMessage(context: Context, raw: String): String =
    when (SettingsBackup.import_(context, raw)) {
        is SettingsBackup.ImportResult.Ok -> context.getString(R.string.bak_restored)
        SettingsBackup.ImportResult.Invalid -> context.getString(R.string.bak_invalid)
    }

/**
 * A press while a QR is shown only hides it. Otherwise it exports and renders a fresh code. A null
 * from qrBitmap (payload over 2400 chars or an encoding error) leaves qr null, shows the too-big
 * message, and lets the next press try again.
 */
private fun toggleQrCode(context: Context, qr: MutableState<Bitmap?>, status: MutableState<String?>) {
    if (qr.value != null) {
        qr.value = null
        return
    }
    qr.value = SettingsBackup.qrBitmap(SettingsBackup.exportCompact(context))
    if (qr.value == null) status.value = context.getString(R.string.bak_qr_too_big)
}

/**
 * rawValue can be null. orEmpty turns it into "", which import_ reports as invalid.
 */
private fun onQrScanResult(context: Context, status: MutableState<String?>, barcode: Barcode) {
    status.value = restoreMessage(context, barcode.rawValue.orEmpty())
}

/**
 * Every scanner failure shows the same message, whatever the exception.
 */
private fun onScanFailed(context: Context, status: MutableState<String?>, e: Exception) {
    status.value = context.getString(R.string.bak_scan_unavailable)
}

/**
 * Serialises every primitive SharedPreferences entry under the "onetap" file
 * into a JSON blob that can be exported as text or QR and imported again.
 * Keys that look like credentials (tokens, secrets, passwords, webhooks, ...)
 * are never exported or imported, and destination "key" fields are blanked.
 */
object SettingsBackup {
    /**
     * Export and import both open this preferences file, so a backup carries and restores only
     * entries stored in it.
     */
    private const val PREFS = "onetap"
    /**
     * Written under the "onetap" key of the envelope. Import rejects any other value, and a
     * missing key counts as 0 through optInt.
     */
    private const val FORMAT = 1
    /**
     * Marks the deflated form. expand treats text without this prefix as plain JSON.
     */
    private const val COMPACT_PREFIX = "OT1:"
    // Guard against runaway/corrupt payloads when expanding untrusted QR/file
    // input (decompression-bomb defense).
    private const val MAX_CHARS = 200_000

    /**
     * A case-insensitive substring match anywhere in the key. Keys such as "passcode" or
     * "myTokenCount" are excluded as well, and "pass" also covers password.
     */
    private val DENY = Regex(
        "(?i)(token|secret|pass|webhook|jwt|appkey|apikey|blerp|webOverlayUrl|streamkey|clientsecret)"
    )

    /**
     * Returns JSON text for a backup. Plain input comes back trimmed. OT1: input is
     * base64url-decoded, then raw-inflated. Null means bad base64, bad deflate data or
     * decompressed output over MAX_CHARS bytes, and import_ turns that into Invalid.
     */
    private fun expand(s: String): String? {
        val t = s.trim()
        if (!t.startsWith(COMPACT_PREFIX)) return t
        return try {
            val comp = android.util.Base64.decode(
                t.removePrefix(COMPACT_PREFIX), android.util.Base64.URL_SAFE
            )
            // nowrap=true expects raw deflate with no zlib header, which matches the Deflater(…,
            // true) in exportCompact. Data in any other form throws and yields null.
            val infl = Inflater(true)
            val inf = InflaterInputStream(ByteArrayInputStream(comp), infl)
            val out = ByteArrayOutputStream()
            val buf = ByteArray(8192)
            try {
                while (true) {
                    val n = inf.read(buf)
                    if (n < 0) break
                    out.write(buf, 0, n)
                    // Checked after each chunk of up to 8192 bytes, so inflation stops soon after
                    // the limit instead of expanding the whole stream.
                    if (out.size() > MAX_CHARS) return null
                }
            } finally {
                // The Inflater is passed in, so closing the stream does not end it. end() frees
                // its native memory on every path, including the early null return.
                inf.close()
                infl.end()
            }
            // Decoded as UTF-8, the encoding exportCompact used.
            out.toString(Charsets.UTF_8.name())
        } catch (e: Exception) {
            null
        }
    }

    // Blank the "key" field of every destination so shared setups never carry
    // a secret.
    private fun stripKeys(s: String): String = try {
        // Expects the destinations string to be a JSON object whose values are objects. Each
        // object value gets "key" set to "", added if absent, and other values are left alone.
        // Example: {"a":{"url":"x","key":"s"}} becomes {"a":{"url":"x","key":""}}. Unparsable
        // input becomes "{}".
        val o = JSONObject(s)
        val keys = o.keys()
        while (keys.hasNext()) {
            o.optJSONObject(keys.next())?.put("key", "")
        }
        o.toString()
    } catch (e: Exception) {
        "{}"
    }

    // The deny-list check for credential-like keys.
    internal fun allowed(key: String) = !DENY.containsMatchIn(key)

    /** Serialise all allowed primitive prefs to a JSON string. */
    fun export(context: Context): String {
        // Reads the whole file through the application context. Each entry becomes {"t": type tag,
        // "v": value}.
        val p = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val items = JSONObject()
        for ((k, v) in p.all) {
            // Denied keys and null values are skipped, and so are types outside the cases below,
            // through the else branch.
            if (!allowed(k) || v == null) continue
            val entry = JSONObject()
            when (v) {
                is Boolean -> entry.put("t", "b").put("v", v)
                is Int -> entry.put("t", "i").put("v", v)
                is Long -> entry.put("t", "l").put("v", v)
                is Float -> entry.put("t", "f").put("v", v.toDouble())
                is String -> entry.put("t", "s").put("v", if (k == "destinations") stripKeys(v) else v)
                is Set<*> -> entry.put("t", "set").put(
                    "v", JSONArray(v.filterIsInstance<String>())
                )
                else -> continue
            }
            items.put(k, entry)
        }
        // Example result: {"onetap":1,"items":{"k":{"t":"i","v":3}}}.
        return JSONObject().put("onetap", FORMAT).put("items", items).toString()
    }

    /** Compact, QR-friendly (raw-deflate + base64url) export. */
    fun exportCompact(context: Context): String {
        val raw = export(context).toByteArray(Charsets.UTF_8)
        val bos = ByteArrayOutputStream()
        // use closes the DeflaterOutputStream, which writes the final deflate block. Reading bos
        // before the close would give truncated data.
        DeflaterOutputStream(bos, Deflater(Deflater.BEST_COMPRESSION, true)).use { it.write(raw) }
        return COMPACT_PREFIX + android.util.Base64.encodeToString(
            bos.toByteArray(), android.util.Base64.URL_SAFE or android.util.Base64.NO_WRAP
        )
    }

    /**
     * Ok carries the number of entries written. Invalid means the whole blob was rejected and
     * nothing was written.
     */
    sealed class ImportResult {
        data class Ok(val applied: Int) : ImportResult()
        object Invalid : ImportResult()
    }

    /**
     * Apply a backup blob. Accepts the compact `OT1:`… form or plain JSON.
     * Only keys that already exist locally are written, so a tampered file
     * can't invent arbitrary preference keys; and credential-like keys are
     * skipped.
     */
    fun import_(context: Context, rawText: String): ImportResult {
        // Limits the incoming text itself, before any decompression. expand applies its own limit
        // to the inflated output.
        if (rawText.length > MAX_CHARS) return ImportResult.Invalid
        val text = expand(rawText) ?: return ImportResult.Invalid
        val items = try {
            val root = JSONObject(text.trim())
            // A missing or different format number rejects the blob. getJSONObject throws when
            // "items" is absent, and the catch turns that into Invalid.
            if (root.optInt("onetap", 0) != FORMAT) return ImportResult.Invalid
            root.getJSONObject("items")
        } catch (e: Exception) {
            return ImportResult.Invalid
        }
        val p = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // Keys present before the import. A backup key with no local value is skipped even when it
        // is allowed.
        val existing = p.all.keys
        val ed = p.edit()
        var applied = 0
        val iter = items.keys()
        while (iter.hasNext()) {
            val k = iter.next()
            if (!allowed(k) || k !in existing) continue
            val entry = items.optJSONObject(k) ?: continue
            // Each entry has its own try. A bad value, such as "t":"i" with "v":"abc", skips only
            // that key.
            try {
                when (entry.optString("t")) {
                    "b" -> ed.putBoolean(k, entry.getBoolean("v"))
                    "i" -> ed.putInt(k, entry.getInt("v"))
                    "l" -> ed.putLong(k, entry.getLong("v"))
                    "f" -> ed.putFloat(k, entry.getDouble("v").toFloat())
                    "s" -> {
                        // The value is read before the destinations check, so a destinations entry
                        // without "v" ends in the catch. Either way destinations is never written.
                        val sv = entry.getString("v")
                        // Never overwrite destinations from an import.
                        if (k == "destinations") continue
                        ed.putString(k, sv)
                    }
                    "set" -> {
                        val arr = entry.getJSONArray("v")
                        // getString coerces non-string array elements to text. Duplicates collapse
                        // in toSet.
                        ed.putStringSet(k, (0 until arr.length()).map { arr.getString(it) }.toSet())
                    }
                    else -> continue
                }
                // Reached only after a put succeeds. Unknown tags, destinations and failed reads
                // do not count.
                applied++
            } catch (_: Exception) { /* skip malformed entry */ }
        }
        // apply commits the whole batch at once, even when nothing was applied. In-memory reads
        // see the new values at once, while the disk write happens later.
        ed.apply()
        return ImportResult.Ok(applied)
    }

    /** Render the payload into a QR bitmap (error-correction level L, margin 2).
     *  Returns null if the text is too long or encoding fails. */
    fun qrBitmap(text: String, size: Int = 720): android.graphics.Bitmap? = try {
        // Longer payloads are refused before encoding. Content that still fits no QR version at
        // level L makes encode throw, which also yields null.
        if (text.length > 2400) null
        else {
            val hints = mapOf(
                EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.L,
                EncodeHintType.MARGIN to 2
            )
            // The matrix is requested at size×size, so each cell maps to exactly one pixel. The
            // default 720 means 518400 setPixel calls.
            val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints)
            val bmp = android.graphics.Bitmap.createBitmap(size, size, android.graphics.Bitmap.Config.ARGB_8888)
            for (x in 0 until size) for (y in 0 until size) {
                // Set cells get one opaque ARGB colour and unset cells get the other.
                bmp.setPixel(x, y, if (matrix[x, y]) -0x1000000 else -0x1)
            }
            bmp
        }
    } catch (_: Exception) {
        null
    }
}
