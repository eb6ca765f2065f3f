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
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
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
        Text(stringResource(R.string.widget_combo_help), color = getXDim(), fontSize = 12.sp)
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
                Button(onStop) { PollStopButton() }
                if (timed) {
                    Text(Uptime.format(endsAt - now), color = getXOk(), fontSize = 14.sp,
                        fontWeight = FontWeight.Bold)
                }
            } else {
                val filled = options.count { it.isNotBlank() }
                Button(onStart, enabled = filled >= POLL_MIN_OPTIONS) { PollStartButton() }
            }
            TextButton(onReset) { PollResetButtonExtra() }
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
        Button(onTake) { SnapshotTakeButton() }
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

// ---- Chat, goal, latest, timers, slideshow, colours ---------------------------
private val CHAT_LINES = listOf(4, 6, 8, 12, 16, 20)
private val GOAL_KINDS = listOf("FOLLOW", "SUB", "CHEER", "TIP")
private val LATEST_KINDS = listOf("ANY", "FOLLOW", "SUB", "CHEER", "RAID", "TIP")
private val GOAL_TARGETS = listOf(10, 25, 50, 100, 250, 500, 1000)
private val TIMER_MINUTES = listOf(1, 5, 10, 15, 25, 30, 45, 60)
private val BREAK_MINUTES = listOf(5, 10, 15)
private val SLIDE_SEC = listOf(3, 5, 8, 15, 30, 60)
private val TEXT_COLORS = listOf(0xFFFFFFFF, 0xFFFFD600, 0xFFFFA300, 0xFFEF4444, 0xFF22C55E, 0xFF3B82F6, 0xFF000000).map { it.toInt() }
private val BG_COLORS = listOf(0x00000000, 0x99000000, 0xCC000000, 0x99FFFFFF).map { it.toInt() }

private fun kindRes(kind: String): Int = when (kind) {
    "FOLLOW" -> R.string.widget_kind_follow
    "SUB" -> R.string.widget_kind_sub
    "CHEER" -> R.string.widget_kind_cheer
    "RAID" -> R.string.widget_kind_raid
    "TIP" -> R.string.widget_kind_tip
    else -> R.string.widget_kind_any
}

/** A label followed by one chip per value. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun <T> ChipRow(label: Int?, values: List<T>, selected: T, onPick: (T) -> Unit, chip: @Composable (T) -> Unit) {
    FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalArrangement = Arrangement.spacedBy(2.dp)) {
        if (label != null) Text(stringResource(label), color = getXDim(), fontSize = 13.sp, modifier = Modifier.padding(top = 10.dp))
        values.forEach { v -> FilterChip(selected = v == selected, onClick = { onPick(v) }, label = { chip(v) }) }
    }
}

@Composable
private fun SwitchRow(label: Int, checked: Boolean, onChecked: (Boolean) -> Unit) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(stringResource(label), color = getXText(), fontSize = 14.sp, modifier = Modifier.weight(1f))
        Switch(checked, onChecked)
    }
}

@Composable
private fun Swatch(argb: Int) = Box(Modifier.size(16.dp).background(Color(argb)))

@Composable
fun ChatControls(w: Widget, onChange: (Widget) -> Unit) {
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        ChipRow(R.string.widget_chat_lines, CHAT_LINES, w.maxLines, { onChange(w.copy(maxLines = it)) }) { Text(it.toString()) }
        Text(stringResource(R.string.widget_chat_width), color = getXDim(), fontSize = 12.sp)
        Slider(w.widthFrac, { onChange(w.copy(widthFrac = it)) }, valueRange = 0.15f..0.95f)
        SwitchRow(R.string.widget_chat_platform, w.showPlatform) { onChange(w.copy(showPlatform = it)) }
        SwitchRow(R.string.widget_chat_timestamp, w.showTimestamp) { onChange(w.copy(showTimestamp = it)) }
        SwitchRow(R.string.widget_chat_shadow, w.shadow) { onChange(w.copy(shadow = it)) }
        SwitchRow(R.string.widget_chat_bold_user, w.boldUsername) { onChange(w.copy(boldUsername = it)) }
        SwitchRow(R.string.widget_chat_bold_msg, w.boldMessage) { onChange(w.copy(boldMessage = it)) }
        SwitchRow(R.string.widget_chat_newest_top, w.newestAtTop) { onChange(w.copy(newestAtTop = it)) }
        ChipRow(R.string.widget_chat_username_color, TEXT_COLORS, w.usernameColor,
            { onChange(w.copy(usernameColor = it)) }) { Swatch(it) }
    }
}

/** GOAL: the event counted, the target and the count so far. */
@Composable
fun GoalControls(w: Widget, onChange: (Widget) -> Unit) {
    ChipRow(null, GOAL_KINDS, w.kind, { onChange(w.copy(kind = it)) }) { Text(stringResource(kindRes(it))) }
    ChipRow(R.string.widget_target, GOAL_TARGETS, w.goalTarget, { onChange(w.copy(goalTarget = it)) }) { Text(it.toString()) }
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(stringResource(R.string.widget_count) + ": ${w.goalCount}", color = getXText(), fontSize = 14.sp)
        TextButton({ onChange(w.copy(goalCount = (w.goalCount - 1).coerceAtLeast(0))) }) { Text("-1") }
        TextButton({ onChange(w.copy(goalCount = w.goalCount + 1)) }) { Text("+1") }
        TextButton({ onChange(w.copy(goalCount = 0)) }) { Text(stringResource(R.string.widget_reset)) }
    }
}

/** LATEST: which alert kind it shows. */
@Composable
fun LatestControls(w: Widget, onChange: (Widget) -> Unit) {
    ChipRow(null, LATEST_KINDS, w.kind, { onChange(w.copy(kind = it)) }) { Text(stringResource(kindRes(it))) }
}

/** COUNTDOWN and POMODORO: length, break (pomodoro), start and reset. */
@Composable
fun TimerWidgetControls(w: Widget, onChange: (Widget) -> Unit) {
    ChipRow(R.string.widget_minutes, TIMER_MINUTES, w.minutes, { onChange(w.copy(minutes = it)) }) { Text(it.toString()) }
    if (w.type == WidgetType.POMODORO) {
        ChipRow(R.string.widget_pomodoro_break, BREAK_MINUTES, w.breakMinutes, { onChange(w.copy(breakMinutes = it)) }) { Text(it.toString()) }
    }
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        Button({ onChange(w.copy(startedAtMs = System.currentTimeMillis())) }) { Text(stringResource(R.string.widget_start)) }
        TextButton({ onChange(w.copy(startedAtMs = 0L)) }) { Text(stringResource(R.string.widget_reset)) }
    }
}

@Composable
fun SlideshowControls(w: Widget, onChange: (Widget) -> Unit) {
    ChipRow(R.string.widget_interval, SLIDE_SEC, w.intervalSec, { onChange(w.copy(intervalSec = it)) }) { Text("${it}s") }
}

/** Text and background colour of the widget. */
@Composable
fun ColorControls(w: Widget, onChange: (Widget) -> Unit) {
    ChipRow(R.string.widget_color, TEXT_COLORS, w.color, { onChange(w.copy(color = it)) }) { Swatch(it) }
    ChipRow(R.string.widget_bg, BG_COLORS, w.bg, { onChange(w.copy(bg = it)) }) { Swatch(it) }
}

@Composable
private fun getXDim(): Color = OneTap.colors.dim

@Composable
private fun getXOk(): Color = OneTap.colors.ok

@Composable
private fun getXText(): Color = OneTap.colors.text
