/*
 * Composables that show localized labels for a poll question, poll start, stop and reset buttons,
 * and a snapshot button, all read from string resources.
 */
package com.cyterex.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay

// ---- Poll ------------------------------------------------------------------
@Composable
fun PollQuestionText() {
    // The question text uses a fixed 11 sp size, while the button labels keep the default text
    // style.
    Text(stringResource(R.string.widget_poll_question), fontSize = 11.sp)
}

@Composable
fun RowScope.PollStartButton() {
    Text(stringResource(R.string.widget_poll_start))
}

@Composable
fun RowScope.PollStopButton() {
    Text(stringResource(R.string.widget_poll_stop))
}

// ---- Snapshot --------------------------------------------------------------
@Composable
fun RowScope.SnapshotTakeButton() {
    Text(stringResource(R.string.widget_snapshot_take))
}

/**
 * Shows the same string resource as PollResetButton, so changing that string changes both labels.
 */
@Composable
fun RowScope.PollResetButtonExtra() {
    Text(stringResource(R.string.widget_poll_reset))
}

// Per-widget configuration rows for Combo, Poll and Snapshot widgets.

private const val POLL_MAX_OPTIONS = 4
private const val POLL_MIN_OPTIONS = 2
private const val POLL_OPTION_MAX_LEN = 40
private const val POLL_QUESTION_MAX_LEN = 80

private val SNAPSHOT_SHOW_SEC = listOf(3, 5, 10, 15, 30, 60)
private val COMBO_MIN = listOf(2, 3, 4, 5, 7, 10)
private val COMBO_RESET = listOf(3, 5, 7, 10)

// Voting-window choices in seconds; 0 = until stopped.
private val POLL_WINDOWS = listOf(30, 60, 120, 0)

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ComboControls(w: Widget, onChange: (Widget) -> Unit) {
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(stringResource(R.string.widget_combo_min),
                color = getXDim(), fontSize = 13.sp, modifier = Modifier.padding(top = 10.dp))
            COMBO_MIN.forEach { n ->
                FilterChip(selected = w.minCombo == n,
                    onClick = { onChange(w.copy(minCombo = n)) },
                    label = { Text(n.toString()) })
            }
        }
        FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(stringResource(R.string.widget_combo_timeout),
                color = getXDim(), fontSize = 13.sp, modifier = Modifier.padding(top = 10.dp))
            COMBO_RESET.forEach { s ->
                FilterChip(selected = w.resetAfterSec == s,
                    onClick = { onChange(w.copy(resetAfterSec = s)) },
                    label = { Text("${s}s") })
            }
        }
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun PollControls(
    w: Widget,
    onChange: (Widget) -> Unit,
    votes: IntArray?,
    onStart: () -> Unit,
    onStop: () -> Unit,
    onReset: () -> Unit
) {
    val options = remember(w.options) { w.options.padToOptions(POLL_MIN_OPTIONS) }
    val started = w.startedAtMs > 0
    val timed = started && w.windowSec > 0
    var now by remember { mutableLongStateOf(System.currentTimeMillis()) }
    // Ticks once a second while a timed poll runs so the countdown and the
    // end of the voting window re-render without a widget edit
    LaunchedEffect(timed) {
        while (timed) {
            now = System.currentTimeMillis()
            delay(1000)
        }
    }
    val endsAt = if (timed) w.startedAtMs + w.windowSec * 1000L else 0L
    val running = started && (!timed || now < endsAt)
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        TextField(
            value = w.text,
            onValueChange = { onChange(w.copy(text = it.take(POLL_QUESTION_MAX_LEN))) },
            modifier = Modifier.fillMaxWidth(),
            label = { PollQuestionText() },
            singleLine = true,
        )
        // The option count is locked while the poll is started so the
        // indices the audience votes on cannot shift under them
        FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(stringResource(R.string.widget_poll_options), color = getXDim(),
                fontSize = 13.sp, modifier = Modifier.padding(top = 10.dp))
            for (n in POLL_MIN_OPTIONS..POLL_MAX_OPTIONS) {
                FilterChip(selected = options.size == n,
                    onClick = { onChange(w.copy(options = options.padToOptions(n).take(n))) },
                    label = { Text(n.toString()) },
                    enabled = !started)
            }
        }
        options.forEachIndexed { i, opt ->
            TextField(
                value = opt,
                onValueChange = { v ->
                    onChange(w.copy(options = options.toMutableList().also {
                        it[i] = v.take(POLL_OPTION_MAX_LEN)
                    }))
                },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("${i + 1}", fontSize = 11.sp) },
                singleLine = true,
            )
        }
        // Voting window. 0 = until stopped.
        FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(stringResource(R.string.widget_poll_window), color = getXDim(),
                fontSize = 13.sp, modifier = Modifier.padding(top = 10.dp))
            for (s in POLL_WINDOWS) {
                FilterChip(selected = w.windowSec == s,
                    onClick = { onChange(w.copy(windowSec = s)) },
                    label = {
                        Text(if (s == 0) stringResource(R.string.widget_poll_until_stop)
                             else "${s}s")
                    },
                    enabled = !started)
            }
        }
        // Host controls: Stop (with the remaining time for a timed poll)
        // while voting runs, otherwise Start once at least two options
        // are filled in
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically) {
            if (running) {
                Button(onStop) {
                    Text(stringResource(R.string.widget_poll_stop))
                }
                if (timed) {
                    Text(Uptime.format(endsAt - now), color = getXOk(), fontSize = 14.sp,
                        fontWeight = FontWeight.Bold)
                }
            } else {
                val filled = options.count { it.isNotBlank() }
                Button(onStart, enabled = filled >= POLL_MIN_OPTIONS) {
                    Text(stringResource(R.string.widget_poll_start))
                }
            }
            TextButton(onReset) {
                Text(stringResource(R.string.widget_poll_reset))
            }
        }
        val total = votes?.sum() ?: 0
        if (votes != null && total != 0) {
            options.forEachIndexed { i, label ->
                val n = votes.getOrNull(i) ?: 0
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Text("${i + 1}. ${if (label.isBlank()) "-" else label}",
                        modifier = Modifier.weight(1f), color = getXDim(), fontSize = 13.sp,
                        maxLines = 1)
                    Text(n.toString(), color = getXText(), fontSize = 14.sp,
                        fontWeight = FontWeight.Bold)
                }
            }
        } else {
            Text(stringResource(R.string.widget_poll_no_votes), color = getXDim(), fontSize = 12.sp)
        }
        Text(stringResource(R.string.widget_poll_help), color = getXDim(), fontSize = 12.sp)
    }
}

private fun List<String>.padToOptions(n: Int): List<String> = if (size >= n) this else this + List(n - size) { "" }

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun SnapshotControls(w: Widget, onChange: (Widget) -> Unit, onTake: () -> Unit) {
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Button(onTake) {
            Text(stringResource(R.string.widget_snapshot_take))
        }
        FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(stringResource(R.string.widget_snapshot_showtime),
                color = getXDim(), fontSize = 13.sp, modifier = Modifier.padding(top = 10.dp))
            SNAPSHOT_SHOW_SEC.forEach { sec ->
                FilterChip(selected = w.intervalSec == sec,
                    onClick = { onChange(w.copy(intervalSec = sec)) },
                    label = { Text("${sec}s") })
            }
        }
    }
}

@Composable
private fun getXDim(): Color = OneTap.colors.dim

@Composable
private fun getXOk(): Color = OneTap.colors.ok

@Composable
private fun getXText(): Color = OneTap.colors.text
