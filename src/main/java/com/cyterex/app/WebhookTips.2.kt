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
    val wh = remember { WebhookTipsHolder.get(ctx) }
    var enabled by remember { mutableStateOf(wh.enabled) }
    var urls by remember { mutableStateOf<Pair<String, String>?>(null) }
    // Whenever reception is switched on, fetch the current URLs.
    // While it is off, nothing is requested.
    LaunchedEffect(enabled) {
        if (enabled) urls = wh.urls()
    }
    IntCard {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(R.string.hook_title), modifier = Modifier.weight(1f), color = iText, fontSize = 15.sp)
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

private fun clipboardCopy(ctx: Context, text: String) {
    val cm = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    cm.setPrimaryClip(ClipData.newPlainText("OneTap webhook", text))
}
