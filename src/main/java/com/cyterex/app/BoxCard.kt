/*
 * Shows a card that fetches relay credentials from ControlPlane when the user asks, then displays
 * the relay host, a fixed port and a stream ID built from those credentials. Four remembered state
 * values drive it: creds picks which branch renders, busy and failed track the fetch, and reveal
 * toggles the masked ID. The stream ID helpers feed both the on-screen text and the clipboard
 * copies. Copies go through copySensitive, which flags the clip as sensitive on Android 13 and
 * later.
 */
package com.cyterex.app

import android.content.ClipData
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.os.PersistableBundle
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch

/**
 * Public port shown in the card and passed as --port in the generated setup command.
 */
const val BOX_SRTLA_PORT = 5000
/**
 * Latency in milliseconds; it only appears as the --latency argument of the setup command.
 */
private const val BOX_LATENCY_MS = 2000

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun BoxCard() {
    val ctx = LocalContext.current
    // Remembered so that relayCreds and relayHost are called on the same ControlPlane instance
    // across recompositions.
    val plane = remember { ControlPlane(ctx) }
    val scope = rememberCoroutineScope()
    // While this is null the fetch button is shown. Only a non-null fetch result changes it, and
    // nothing here sets it back to null.
    var creds by remember { mutableStateOf<ControlPlane.RelayCreds?>(null) }
    var busy by remember { mutableStateOf(false) }
    var failed by remember { mutableStateOf(false) }
    var reveal by remember { mutableStateOf(false) }
    IntCard {
        Text(stringResource(AppResources.string.box_title), color = iText, fontSize = 15.sp)
        Text(stringResource(AppResources.string.box_help), color = iDim, fontSize = 12.sp)
        val rc = creds
        if (rc == null) {
            OutlinedButton(
                onClick = {
                    busy = true
                    failed = false
                    scope.launch {
                        val result = plane.relayCreds()
                        creds = result
                        // A null result counts as a failure. creds stays null, so the button
                        // reappears for another try.
                        failed = result == null
                        busy = false
                    }
                },
                enabled = !busy,
            ) {
                Text(stringResource(R.string.box_get))
            }
            if (failed) Text(stringResource(AppResources.string.box_err), color = iWarn, fontSize = 13.sp)
        } else {
            Text(stringResource(AppResources.string.box_addr), color = iDim, fontSize = 11.sp)
            Text(plane.relayHost(), color = iText, fontSize = 13.sp, fontFamily = FontFamily.Monospace)
            Text(stringResource(AppResources.string.box_port), color = iDim, fontSize = 11.sp)
            Text("$BOX_SRTLA_PORT", color = iText, fontSize = 13.sp, fontFamily = FontFamily.Monospace)
            Text(stringResource(AppResources.string.box_stream), color = iDim, fontSize = 11.sp)
            // The masked form keeps only the last four token characters. For example, token
            // "abcdefgh1234wxyz" shows as 12 bullets followed by "wxyz". A token shorter than four
            // characters is shown whole after the bullets.
            val streamId = if (reveal) boxStreamId(rc) else boxStreamIdMasked(rc)
            Text(streamId, modifier = Modifier.fillMaxWidth(), color = iText, fontSize = 13.sp, fontFamily = FontFamily.Monospace)
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedButton(onClick = { reveal = !reveal }) { Text(stringResource(if (reveal) AppResources.string.box_hide else AppResources.string.box_reveal)) }
                // Copies the full stream ID whatever the reveal state is.
                OutlinedButton(onClick = { copySensitive(ctx, "OneTap Box stream ID", boxStreamId(rc)) }) { Text(stringResource(R.string.copy_short)) }
                OutlinedButton(onClick = { copySensitive(ctx, "OneTap Box setup", boxSetupCommand(rc, plane.relayHost())) }) { Text(stringResource(R.string.box_copy_setup)) }
            }
            Text(stringResource(AppResources.string.box_secret), color = iWarn, fontSize = 12.sp)
        }
    }
}

private fun copySensitive(ctx: Context, label: String, value: String) {
    val cipboard = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val clip = ClipData.newPlainText(label, value)
    // EXTRA_IS_SENSITIVE exists from API 33 (TIRAMISU). On older devices the clip is copied
    // without the flag.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        clip.description.extras = PersistableBundle().apply {
            putBoolean(ClipDescription.EXTRA_IS_SENSITIVE, true)
        }
    }
    cipboard.setPrimaryClip(clip)
}

fun boxStreamId(c: ControlPlane.RelayCreds) =
    "publish:${c.path}:onetap:${c.token}"

fun boxStreamIdMasked(c: ControlPlane.RelayCreds) =
    "publish:${c.path}:onetap:${"•".repeat(12)}${c.token.takeLast(4)}"

/**
 * The stream ID is single-quoted for the shell. Host h, path p and token t give "sudo
 * ./onetap-config.sh --addr h --port 5000 --latency 2000 --streamid 'publish:p:onetap:t'".
 */
fun boxSetupCommand(c: ControlPlane.RelayCreds, host: String) =
    "sudo ./onetap-config.sh --addr $host --port $BOX_SRTLA_PORT --latency $BOX_LATENCY_MS --streamid '${boxStreamId(c)}'"
