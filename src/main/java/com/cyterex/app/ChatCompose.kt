package com.cyterex.app

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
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
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch

// The compose bar under the chat, the long-press moderation sheet and the "log in again" banner.

/** Per-platform outcome of one send (ChatActions.send). */
typealias SendResult = Map<ChatPlatform, ApiResult<Unit>>

internal fun platformDisplayName(p: ChatPlatform): String = p.displayName

/** Target menu, text field and send; the quick row above sends a predefined message in one tap. */
@Composable
fun ChatComposeBar(chatActions: ChatActions, predefStore: PredefinedMessageStore, onOpenPredefined: () -> Unit, modifier: Modifier = Modifier) {
    val scope = rememberCoroutineScope()
    val sendable by chatActions.sendable.collectAsState()
    val target by chatActions.sendTarget.collectAsState()
    val predefs by predefStore.messages.collectAsState()
    var text by remember { mutableStateOf("") }
    var sending by remember { mutableStateOf(false) }
    var menu by remember { mutableStateOf(false) }
    var last by remember { mutableStateOf<SendResult>(emptyMap()) }
    val send: (String) -> Unit = { body ->
        if (body.isNotBlank() && !sending) {
            sending = true
            scope.launch {
                try {
                    last = chatActions.send(body, target)
                    if (last.values.any { it is ApiResult.Ok }) text = ""
                } finally { sending = false }
            }
        }
    }
    Column(modifier.pointerInput(Unit, ChatComposeBarPointerHandler)) {
        if (predefs.isNotEmpty()) PredefinedQuickRow(predefs, { send(it.text) }, sendable.isNotEmpty() && !sending)
        last.entries.firstOrNull { it.value is ApiResult.Failed }?.let { (p, r) ->
            val failed = r as ApiResult.Failed
            val msg = if (last.size > 1) stringResource(R.string.chat_sent_partial) + " · " else ""
            Text(msg + platformDisplayName(p) + ": " + failed.label(platformDisplayName(p)), color = OneTap.colors.warn, fontSize = 12.sp)
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box {
                TextButton(onClick = { menu = true }) { Text(stringResource(target.labelRes), fontSize = 12.sp) }
                DropdownMenu(expanded = menu, onDismissRequest = { menu = false }) {
                    SendTarget.entries.filter { it.platform == null || it.platform in sendable }.forEach { t ->
                        DropdownMenuItem(text = { Text(stringResource(t.labelRes)) }, onClick = { chatActions.sendTarget.value = t; menu = false })
                    }
                }
            }
            OutlinedTextField(
                value = text,
                onValueChange = { text = it },
                modifier = Modifier.weight(1f),
                placeholder = { Text(stringResource(R.string.chat_send_hint)) },
                singleLine = true,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Send),
                keyboardActions = KeyboardActions(onSend = { send(text) }),
            )
            IconButton(onClick = onOpenPredefined) { Icon(Icons.Filled.MoreVert, stringResource(R.string.cd_open_predefined)) }
            IconButton(onClick = { send(text) }, enabled = sendable.isNotEmpty() && text.isNotBlank() && !sending) {
                Icon(Icons.AutoMirrored.Filled.Send, stringResource(R.string.cd_send_message))
            }
        }
    }
}

/** Long-press sheet for one message: delete, timeout presets and ban (after a confirm). */
@Composable
fun ModerationSheet(message: UnifiedMessage, chatActions: ChatActions, onDismiss: () -> Unit) {
    val scope = rememberCoroutineScope()
    var busy by remember { mutableStateOf(false) }
    var confirmBan by remember { mutableStateOf(false) }
    var failed by remember { mutableStateOf<ApiResult.Failed?>(null) }
    val run: (suspend () -> ApiResult<Unit>) -> Unit = { action ->
        busy = true
        scope.launch {
            val r = action()
            busy = false
            if (r is ApiResult.Failed) failed = r else onDismiss()
        }
    }
    Column(Modifier.padding(16.dp)) {
        Text(stringResource(R.string.mod_sheet_title), color = OneTap.colors.text, fontSize = 16.sp)
        Text("${message.user}: ${message.text}", color = OneTap.colors.dim, fontSize = 13.sp, maxLines = 2)
        if (message.messageId.isNullOrBlank()) Text(stringResource(R.string.mod_no_id), color = OneTap.colors.warn)
        if (chatActions.canModerate(message)) {
            TextButton(onClick = { run { deleteMessageAction(chatActions, message) } }, enabled = !busy) {
                Icon(Icons.Filled.Delete, null); Text(stringResource(R.string.mod_delete))
            }
        }
        if (chatActions.canBan(message)) {
            Text(stringResource(R.string.mod_timeout), color = OneTap.colors.dim, fontSize = 12.sp)
            Row {
                ChatActions.TIMEOUT_PRESETS_SEC.forEach { sec ->
                    TextButton(onClick = { run { timeoutUserAction(chatActions, message, sec) } }, enabled = !busy) {
                        Text(if (sec < 3600) "${sec / 60}m" else "${sec / 3600}h")
                    }
                }
            }
            TextButton(onClick = { if (confirmBan) run { banUserAction(chatActions, message) } else confirmBan = true }, enabled = !busy) {
                Icon(Icons.Filled.Block, null)
                Text(stringResource(if (confirmBan) R.string.mod_ban_confirm else R.string.mod_ban), color = OneTap.colors.live)
            }
        }
        failed?.let { Text(it.label(platformDisplayName(message.platform)), color = OneTap.colors.warn, fontSize = 12.sp) }
        TextButton(onClick = onDismiss) { Text(stringResource(R.string.mod_done)) }
    }
}

/** Shown while a signed-in platform needs a fresh login to send (ChatActions.needsRelogin). */
@Composable
fun ReloginBanner(platforms: Set<ChatPlatform>, onRelogin: (ChatPlatform) -> Unit, onDismiss: () -> Unit, modifier: Modifier = Modifier) {
    if (platforms.isEmpty()) return
    Row(modifier.padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(stringResource(R.string.relogin_needed), color = OneTap.colors.warn, fontSize = 12.sp, modifier = Modifier.weight(1f))
        platforms.forEach { p ->
            TextButton(onClick = { onRelogin(p) }) { Text(stringResource(R.string.relogin_button) + " " + platformDisplayName(p)) }
        }
        TextButton(onClick = onDismiss) { Text(stringResource(R.string.relogin_later)) }
    }
}
