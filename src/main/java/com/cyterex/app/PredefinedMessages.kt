package com.cyterex.app

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Predefined messages: the one-tap quick row above the compose bar and the library sheet.

/** Colour of a tag's dot. */
@Composable
internal fun tagColor(tag: MessageTag): Color = when (tag) {
    MessageTag.INFO -> OneTap.colors.accent
    MessageTag.HYPE -> OneTap.colors.live
    MessageTag.MOD -> OneTap.colors.ok
    MessageTag.BRB -> OneTap.colors.warn
    MessageTag.THANKS -> OneTap.colors.dim
}

@Composable
fun TagDot(tag: MessageTag, modifier: Modifier = Modifier) {
    Box(modifier.size(8.dp).background(tagColor(tag), CircleShape))
}

/** One chip per message; a tap sends it. */
@Composable
fun PredefinedQuickRow(items: List<PredefinedMessage>, onSend: (PredefinedMessage) -> Unit, enabled: Boolean, modifier: Modifier = Modifier) {
    LazyRow(modifier, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        val key: (PredefinedMessage) -> Any = { it.id }
        items(
            items.size,
            PredefinedMessagesPredefinedQuickRowLambdaInlinedItemsDefaultClosure3x0x2(key, items),
            PredefinedMessagesPredefinedQuickRowLambdaInlinedItemsDefaultClosure3x0x3(PredefinedMessagesPredefinedQuickRowLambdaInlinedItemsDefaultClosure3x0x1, items),
        ) { i -> PredefinedMessagesPredefinedQuickRowLambdaInlinedItemsDefaultClosure3x0x4(items, onSend, enabled)(this, i) }
    }
}

/** Tag dots (lowest first), the text and a send button; a tap on the row opens the editor. */
@Composable
fun PredefinedRow(message: PredefinedMessage, isSending: Boolean, onSend: () -> Unit, onEdit: () -> Unit, modifier: Modifier = Modifier) {
    Row(modifier.fillMaxWidth().clickable(onClick = onEdit).padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
        message.tags.sortedWith(PredefinedMessagesPredefinedRowLambdaInlinedSortedByClosure0x0x0x0x1<MessageTag>()).forEach {
            TagDot(it, Modifier.padding(end = 4.dp))
        }
        Text(message.text, color = OneTap.colors.text, fontSize = 14.sp, maxLines = 2, overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f))
        if (isSending) CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
        else TextButton(onClick = onSend) { Text(stringResource(R.string.predef_send)) }
        ComposableSingletonsPredefinedMessagesKt.dragHandleIcon()
    }
}

/** The library: tag filter, the list (tap to edit, send per row) and the add/edit dialog. */
@Composable
fun PredefinedMessagesSheet(store: PredefinedMessageStore, sending: Set<String>, onSend: (PredefinedMessage) -> Unit, onDismiss: () -> Unit) {
    val all by store.messages.collectAsState()
    var filter by remember { mutableStateOf<MessageTag?>(null) }
    val editorState = remember { mutableStateOf<PredefEditor?>(null) }
    val items = all.let { list -> filter?.let { f -> list.filter { f in it.tags } } ?: list }
    Column(Modifier.padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            SectionHeading(stringResource(R.string.predef_title), Modifier.weight(1f))
            IconButton(onClick = onDismiss, content = ComposableSingletonsPredefinedMessagesKt.closeIcon)
        }
        LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            item { FilterChip(filter == null, { filter = null }, label = ComposableSingletonsPredefinedMessagesKt.filterAllLabel) }
            items(MessageTag.entries.size) { i ->
                val tag = MessageTag.entries[i]
                FilterChip(filter == tag, { filter = if (filter == tag) null else tag }, label = { Text(stringResource(tag.labelRes), fontSize = 12.sp) }, leadingIcon = { TagDot(tag) })
            }
        }
        LazyColumn(Modifier.weight(1f, fill = false)) {
            if (items.isEmpty()) item(content = ComposableSingletonsPredefinedMessagesKt.emptyStateItem)
            val key: (PredefinedMessage) -> Any = { it.id }
            items(
                items.size,
                PredefinedMessagesPredefinedMessagesSheetLambdaInlinedItemsDefaultClosure9x0x0x4x0x2(key, items),
                PredefinedMessagesPredefinedMessagesSheetLambdaInlinedItemsDefaultClosure9x0x0x4x0x3(PredefinedMessagesPredefinedMessagesSheetLambdaInlinedItemsDefaultClosure9x0x0x4x0x1, items),
            ) { i -> PredefinedMessagesPredefinedMessagesSheetLambdaInlinedItemsDefaultClosure9x0x0x4x0x4(items, sending, onSend, editorState)(this, i) }
            item(content = ComposableSingletonsPredefinedMessagesKt.spacerItem)
        }
        TextButton(onClick = { editorState.value = PredefEditor(null, "", filter?.let { setOf(it) } ?: emptySet()) },
            content = ComposableSingletonsPredefinedMessagesKt.addButton)
    }
    editorState.value?.let { e ->
        var text by remember(e) { mutableStateOf(e.text) }
        var tags by remember(e) { mutableStateOf(e.tags) }
        val close = { editorState.value = null }
        AlertDialog(
            onDismissRequest = close,
            title = { Text(stringResource(R.string.predef_title)) },
            text = {
                Column {
                    OutlinedTextField(text, { text = it.take(MAX_PREDEF_CHARS) }, placeholder = ComposableSingletonsPredefinedMessagesKt.textHintLabel)
                    Text(stringResource(R.string.predef_tags), color = OneTap.colors.dim, fontSize = 12.sp)
                    MessageTag.entries.forEach { tag ->
                        Row(Modifier.clickable { tags = if (tag in tags) tags - tag else tags + tag }, verticalAlignment = Alignment.CenterVertically) {
                            Checkbox(tag in tags, null); TagDot(tag); Text(" " + stringResource(tag.labelRes))
                        }
                    }
                }
            },
            confirmButton = {
                TextButton(onClick = {
                    if (e.id == null) store.add(text, tags) else store.update(e.id, text, tags)
                    close()
                }, enabled = text.isNotBlank(), content = ComposableSingletonsPredefinedMessagesKt.savePredefinedButton)
            },
            dismissButton = {
                Row {
                    if (e.id != null) TextButton(onClick = { store.remove(e.id); close() }, content = ComposableSingletonsPredefinedMessagesKt.deleteButton)
                    TextButton(onClick = close, content = ComposableSingletonsPredefinedMessagesKt.cancelButton)
                }
            },
        )
    }
}

// Longest text a predefined message keeps (the Twitch and Kick send limit).
private const val MAX_PREDEF_CHARS = 500
