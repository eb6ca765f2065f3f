package com.cyterex.app

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Autorenew
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch

private val MText: Color
    @Composable get() = OneTap.colors.text

private val MLive: Color
    @Composable get() = OneTap.colors.live

private val MDim: Color
    @Composable get() = OneTap.colors.dim

/** Copies the moderator link. */
fun onCopyLinkClick(context: Context, text: String) {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText(context.getString(R.string.mod_title), text))
}

/** Shares the moderator link through the system share sheet. */
fun onShareLinkClick(context: Context, text: String) {
    val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
    context.startActivity(Intent.createChooser(send, context.getString(R.string.mod_share)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

/**
 * The moderator link: turn it on (a fresh token is registered) or off (the token is revoked),
 * copy or share it, rotate it, and allow remote chat and remote start.
 */
@Composable
fun ModeratorLinkSection(settings: SettingsStore, secrets: RemoteSecrets, link: RemoteLink) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val cp = remember { ControlPlane(ctx) }
    val linkState by link.state.collectAsState()
    var token by remember { mutableStateOf(secrets.modToken) }
    var busy by remember { mutableStateOf(false) }
    var failed by remember { mutableStateOf(false) }
    var confirmRotate by remember { mutableStateOf(false) }
    var remoteChat by remember { mutableStateOf(settings.remoteChatAllowed) }
    var remoteStart by remember { mutableStateOf(settings.remoteStartEnabled) }

    fun rotate() {
        busy = true
        scope.launch {
            val r = link.rotateToken()
            if (r is ApiResult.Ok) token = r.value
            failed = r is ApiResult.Failed
            busy = false
        }
    }

    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(stringResource(R.string.mod_title), color = MText, fontSize = 15.sp)
        Text(stringResource(R.string.mod_help), color = MDim, fontSize = 12.sp)
        ToggleRow(stringResource(R.string.mod_enable), token != null, !busy) { on ->
            if (on) rotate()
            else {
                busy = true
                scope.launch {
                    failed = link.revokeToken() is ApiResult.Failed
                    token = secrets.modToken
                    busy = false
                }
            }
        }
        val t = token
        if (t != null) {
            val url = cp.moderatorUrl(t)
            Text(url, color = MText, fontSize = 12.sp, fontFamily = FontFamily.Monospace)
            val err = linkState.lastError
            Text(
                if (err == null && linkState.registered) stringResource(R.string.mod_status_ok)
                else stringResource(R.string.mod_status_err) + (err?.let { ": $it" } ?: ""),
                color = MDim, fontSize = 12.sp,
            )
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                LinkButton(Icons.Filled.ContentCopy, stringResource(R.string.mod_copy_link), true) { onCopyLinkClick(ctx, url) }
                LinkButton(Icons.Filled.Share, stringResource(R.string.mod_share), true) { onShareLinkClick(ctx, url) }
                LinkButton(Icons.Filled.Autorenew, stringResource(R.string.mod_rotate), !busy) { confirmRotate = true }
            }
            ToggleRow(stringResource(R.string.mod_chat_allow), remoteChat, true) { remoteChat = it; settings.remoteChatAllowed = it }
            Text(stringResource(R.string.mod_chat_help), color = MDim, fontSize = 12.sp)
            ToggleRow(stringResource(R.string.mod_remote_start), remoteStart, true) { remoteStart = it; settings.remoteStartEnabled = it }
            Text(stringResource(R.string.mod_remote_start_help), color = MDim, fontSize = 12.sp)
        } else if (failed) {
            Text(stringResource(R.string.mod_status_err), color = MLive, fontSize = 12.sp)
        }
    }

    if (confirmRotate) {
        AlertDialog(
            onDismissRequest = { confirmRotate = false },
            title = { Text(stringResource(R.string.mod_rotate)) },
            text = { Text(stringResource(R.string.mod_rotate_confirm)) },
            confirmButton = {
                TextButton(onClick = { confirmRotate = false; rotate() }) { Text(stringResource(R.string.mod_rotate), color = MLive) }
            },
            dismissButton = { TextButton(onClick = { confirmRotate = false }) { Text(stringResource(R.string.cancel)) } },
        )
    }
}

@Composable
private fun ToggleRow(label: String, checked: Boolean, enabled: Boolean, onChange: (Boolean) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
        Text(label, color = MText, fontSize = 14.sp, modifier = Modifier.weight(1f))
        Switch(checked = checked, onCheckedChange = onChange, enabled = enabled)
    }
}

@Composable
private fun LinkButton(icon: ImageVector, label: String, enabled: Boolean, onClick: () -> Unit) {
    OutlinedButton(onClick = onClick, enabled = enabled) {
        Icon(icon, null, Modifier.size(16.dp), tint = MText)
        Spacer(Modifier.width(6.dp))
        Text(label, color = MText, fontSize = 13.sp)
    }
}
