/*
 * Shows a bottom sheet of user-defined board items and lets the user run, add and delete them.
 * StreamBoardSheet loads the items from BoardStore once and keeps them in a snapshot list. It
 * saves the whole list back after each add or delete. Button presses, switch changes and slider
 * releases go to BoardRunner. Outside edit mode buttons form a two-column grid with the other
 * items listed below. In edit mode every item is listed with disabled controls and a delete
 * button, and AddItem builds a new item or returns null.
 */
package com.cyterex.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Slider
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.UUID

/**
 * Shared slot lambdas. Each one only renders the matching label text.
 */
internal val lambda_1725228481: @Composable () -> Unit = { labelText() }

internal val lambda_1412058188: @Composable RowScope.() -> Unit = { addButton() }

internal val lambda_133070162: @Composable RowScope.() -> Unit = { deleteButton() }

internal val lambda_1871072454: @Composable RowScope.() -> Unit = { cancelButton() }

internal val lambda_1121668955: @Composable RowScope.() -> Unit = { addConfirmButton() }

@Composable
private fun labelTextBody() {
    Text(stringResource(AppResources.string.brd_label))
}

@Composable
fun labelText() =
    labelTextBody()

@Composable
private fun RowScope.deleteButtonBody() {
    Text(stringResource(AppResources.string.emo_delete))
}

@Composable
fun RowScope.deleteButton() =
    deleteButtonBody()

@Composable
private fun RowScope.addButtonBody() {
    Text(stringResource(AppResources.string.brd_add))
}

@Composable
fun RowScope.addButton() =
    addButtonBody()

@Composable
private fun RowScope.cancelButtonBody() {
    Text(stringResource(AppResources.string.brd_cancel))
}

@Composable
fun RowScope.cancelButton() =
    cancelButtonBody()

@Composable
private fun RowScope.addConfirmButtonBody() {
    Text(stringResource(AppResources.string.brd_add_confirm))
}

@Composable
fun RowScope.addConfirmButton() =
    addConfirmButtonBody()

@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun StreamBoardSheet(store: BoardStore, runner: BoardRunner, onDismiss: () -> Unit) {
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Filled from the store only on first composition. Later edits reach the store only through
    // the save calls below.
    val items = remember { mutableStateListOf<BoardItem>().apply { addAll(store.load()) } }
    var editing by remember { mutableStateOf(false) }
    // True while the add form is open. It only matters in edit mode, and toggling edit mode resets
    // it.
    var adding by remember { mutableStateOf(false) }
    // Per-item UI state keyed by item id. Switch values are seeded from runner.initialOn on first
    // display. Slider values start at 0 and are then held only here.
    val toggles = remember { mutableStateMapOf<String, Boolean>() }
    val sliders = remember { mutableStateMapOf<String, Float>() }

    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = sheetState) {
        Column(
            Modifier.fillMaxWidth().padding(horizontal = 16.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    stringResource(R.string.brd_title), Modifier.weight(1f),
                    fontSize = 18.sp, fontWeight = FontWeight.SemiBold
                )
                // Entering or leaving edit mode also closes any open add form.
                TextButton(onClick = { editing = !editing; adding = false }) {
                    Text(stringResource(if (editing) R.string.brd_done else R.string.brd_edit))
                }
            }
            // The empty hint is hidden while the add form is open, even with no items.
            if (items.isEmpty() && !adding) Text(stringResource(R.string.brd_empty), fontSize = 13.sp)

            // Outside edit mode, button items are shown as a two-column grid
            val buttons = items.filter { it.action.type == BoardType.BUTTON }
            // In edit mode buttons appear in the list below instead, so each button is drawn
            // exactly once in either mode.
            if (!editing && buttons.isNotEmpty()) {
                FlowRow(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    maxItemsInEachRow = 2
                ) {
                    buttons.forEach { item ->
                        FilledTonalButton(
                            onClick = { runner.press(item) },
                            modifier = Modifier.weight(1f).height(56.dp)
                        ) {
                            Text(item.label, fontSize = 15.sp, fontWeight = FontWeight.Medium, maxLines = 2)
                        }
                    }
                }
            }
            // Non-button items are always listed. Buttons are listed only in edit mode, and there
            // they are disabled.
            items.filter { editing || it.action.type != BoardType.BUTTON }.forEach { item ->
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    when (item.action.type) {
                        BoardType.BUTTON -> FilledTonalButton(
                            onClick = { runner.press(item) }, modifier = Modifier.weight(1f), enabled = !editing
                        ) { Text(item.label) }
                        BoardType.TOGGLE -> {
                            // getOrPut stores the seed on first display. After that the map value
                            // is used and initialOn is not asked again.
                            val on = toggles.getOrPut(item.id) { runner.initialOn(item.action) }
                            Text(item.label, Modifier.weight(1f))
                            Switch(checked = on,
                                onCheckedChange = { v -> if (runner.toggle(item, v)) toggles[item.id] = v },
                                enabled = !editing)
                        }
                        BoardType.SLIDER -> {
                            Column(Modifier.weight(1f)) {
                                val v = sliders.getOrPut(item.id) { 0f }
                                // Example: 1234.7 is shown as "1234 kbps". Anything under 500
                                // shows the no-cap text.
                                val text = if (v < 500f) stringResource(R.string.brd_no_cap) else "${v.toInt()} kbps"
                                Text("${item.label}: $text", fontSize = 13.sp)
                                // Dragging only updates local state, and the runner hears once on
                                // release. Releasing at 499.9 sends 0, and releasing at 4379 sends
                                // 4300.
                                Slider(value = v,
                                    onValueChange = { sliders[item.id] = it },
                                    valueRange = 0f..8000f,
                                    enabled = !editing,
                                    onValueChangeFinished = {
                                        // Below 500 means no cap; otherwise round down to a multiple of 100
                                        val m = sliders[item.id] ?: 0f
                                        runner.slide(item, if (m < 500f) 0 else (m / 100).toInt() * 100)
                                    })
                            }
                        }
                    }
                    // Deletes and saves a copy of the list. The item's toggle or slider entry
                    // stays in the maps.
                    if (editing) TextButton(onClick = {
                        items.remove(item); store.save(items.toList())
                    }, content = lambda_133070162)
                }
            }
            if (editing) {
                if (!adding) {
                    Button(onClick = { adding = true }, content = lambda_1412058188)
                } else {
                    // The callback closes the form in both outcomes. Only a non-null item is added
                    // and saved.
                    AddItem(runner) { item ->
                        if (item != null) { items.add(item); store.save(items.toList()) }
                        adding = false
                    }
                }
            }
            Spacer(Modifier.padding(bottom = 24.dp))
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
private fun AddItem(runner: BoardRunner, onAdd: (BoardItem?) -> Unit) {
    var action by remember { mutableStateOf<BoardAction?>(null) }
    var label by remember { mutableStateOf("") }
    var arg by remember { mutableStateOf("") }
    // REPLAY is offered only when the runner reports replay available, and the two OBS actions
    // only when OBS is available. The list is rebuilt on every recomposition.
    val actions = BoardAction.entries.filter {
        when {
            it == BoardAction.REPLAY -> runner.replayAvailable
            it == BoardAction.OBS_SCENE || it == BoardAction.OBS_MUTE -> runner.obsAvailable
            else -> true   // system actions always offered
        }
    }
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(stringResource(R.string.brd_pick), fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            actions.forEach { option ->
                FilterChip(selected = action == option, onClick = { action = option },
                    label = { Text(stringResource(option.label)) })
            }
        }
        // The fields appear only after an action is picked. Switching chips keeps the label and
        // argument already typed.
        action?.let { current ->
            val name = stringResource(current.label)
            // Input longer than 30 characters, pasted text included, is cut to its first 30.
            TextField(label, { label = it.take(30) }, Modifier.fillMaxWidth(),   // user label, capped
                label = lambda_1725228481,
                placeholder = { Text(name) },
                singleLine = true)
            if (current.needsArg) {
                // Chat messages may be up to 400 characters. Every other argument is cut at 100.
                TextField(arg, { arg = it.take(if (current == BoardAction.CHAT_MESSAGE) 400 else 100) },
                    Modifier.fillMaxWidth(),
                    label = {
                        Text(stringResource(when (current) {
                            BoardAction.CHAT_MESSAGE -> R.string.brd_arg_message
                            BoardAction.OBS_SCENE -> R.string.brd_arg_scene
                            else -> R.string.brd_arg_input
                        }))
                    },
                    singleLine = true)
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Enabled only when the action needs no argument or the argument is not blank. The
                // id is the first 8 characters of a random UUID, such as "3f2a9c1e" from
                // "3f2a9c1e-…". A blank label falls back to the action's localized name, and the
                // argument is trimmed.
                FilledTonalButton(onClick = {
                    val id = UUID.randomUUID().toString().take(8)
                    onAdd(BoardItem(id, label.ifBlank { name }, current, arg.trim()))
                }, enabled = !current.needsArg || arg.isNotBlank(), content = lambda_1121668955)
                // Returns null, which closes the form without saving.
                TextButton(onClick = { onAdd(null) }, content = lambda_1871072454)
            }
        }
    }
}
