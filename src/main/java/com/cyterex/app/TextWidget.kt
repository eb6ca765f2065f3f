package com.cyterex.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Checkbox
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay

private val UNITS = listOf("system" to R.string.widget_units_system, "metric" to R.string.widget_units_metric,
    "imperial" to R.string.widget_units_imperial)
private val ALIGNS = listOf("left" to R.string.widget_align_left, "center" to R.string.widget_align_center,
    "right" to R.string.widget_align_right)
private val DELAYS = listOf(0, 2, 5, 10)

// The {variables} TextFormat knows, by help group.
private val VAR_GROUPS = listOf(
    R.string.widget_vars_time to "time shorttime date fulldate timer stopwatch laptimes",
    R.string.widget_vars_stream to "bitrate bitrateandtotal resolution fps health muted latestfollower latestsubscriber subtitles",
    R.string.widget_vars_location to "speed averagespeed distance splitdistance altitude baroaltitude altitudeascent altitudedescent " +
        "splitaltitudeascent splitaltitudedescent slope heading",
    R.string.widget_vars_weather to "temperature wind conditions feelsliketemperature",
    R.string.widget_vars_place to "country countryflag state area city neighborhood",
    R.string.widget_vars_other to "battery checkbox rating gforce gforcerecentmax gforcemax heartrate stepcount cyclingpower cyclingcadence"
)

/** Editor of a text widget: the template, units, alignment, delay, and the tools its `{variables}` use. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun TextWidgetControls(w: Widget, onChange: (Widget) -> Unit, widgets: WidgetEngine? = null) {
    val format = remember(w.text) { TextFormat.parse(w.text) }
    var now by remember { mutableLongStateOf(System.currentTimeMillis()) }
    LaunchedEffect(Unit) { while (true) { delay(1_000); now = System.currentTimeMillis() } }
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        TextField(w.text, { onChange(w.copy(text = it)) }, Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.widget_text_label)) })
        Text(stringResource(R.string.widget_text_help_placeholders), color = getWDim(), fontSize = 12.sp)
        VAR_GROUPS.forEach { (res, names) ->
            Text(stringResource(res) + ": " + names.split(' ').joinToString(" ") { "{$it}" }, color = getWDim(), fontSize = 12.sp)
        }
        ChipRow(UNITS.map { (v, res) -> Triple(w.units == v, res) { onChange(w.copy(units = v)) } })
        ChipRow(ALIGNS.map { (v, res) -> Triple(w.align == v, res) { onChange(w.copy(align = v)) } })
        FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(stringResource(R.string.widget_delay), color = getWDim(), fontSize = 13.sp, modifier = Modifier.padding(top = 10.dp))
            DELAYS.forEach { s ->
                FilterChip(selected = w.delaySec == s, onClick = { onChange(w.copy(delaySec = s)) }, label = { Text("${s}s") })
            }
        }
        // Countdown timers: one-minute steps from now, or from the running end.
        if (format.timerCount > 0) Text(stringResource(R.string.widget_timer_step), color = getWDim(), fontSize = 12.sp)
        for (i in 0 until format.timerCount) {
            val end = w.timerEnds.getOrElse(i) { 0L }
            fun set(ms: Long) = onChange(w.copy(timerEnds = List(maxOf(w.timerEnds.size, i + 1)) { w.timerEnds.getOrElse(it) { 0L } }
                .toMutableList().also { it[i] = ms }))
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                Text("${stringResource(R.string.widget_timer)} ${i + 1}: ${Uptime.format(end - now)}", color = getWText(), modifier = Modifier.weight(1f))
                OutlinedButton(onClick = { set(maxOf(end, now) - 60_000) }, content = decrementButtonLambda)
                OutlinedButton(onClick = { set(maxOf(end, now) + 60_000) }, content = incrementButtonLambda)
                OutlinedButton(onClick = { set(0L) }, content = resetButtonLambda)
            }
        }
        for (i in 0 until format.stopwatchCount) {
            val sw = w.stopwatches.getOrElse(i) { Stopwatch() }
            fun set(s: Stopwatch) = onChange(w.copy(stopwatches = List(maxOf(w.stopwatches.size, i + 1)) { w.stopwatches.getOrElse(it) { Stopwatch() } }
                .toMutableList().also { it[i] = s }))
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                Text("${stringResource(R.string.widget_stopwatch)} ${i + 1}: ${Uptime.format(sw.elapsed(now))}", color = getWText(), modifier = Modifier.weight(1f))
                if (sw.running) OutlinedButton(onClick = { set(sw.stop(System.currentTimeMillis())) }, content = stopwatchStopButtonLambda)
                else OutlinedButton(onClick = { set(sw.start(System.currentTimeMillis())) }, content = stopwatchStartButtonLambda)
                OutlinedButton(onClick = { set(sw.reset()) }, content = stopwatchResetButtonLambda)
            }
        }
        for (i in 0 until format.checkboxCount) {
            val on = w.checks.getOrElse(i) { false }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Checkbox(on, { v -> onChange(w.copy(checks = List(maxOf(w.checks.size, i + 1)) { w.checks.getOrElse(it) { false } }
                    .toMutableList().also { it[i] = v })) })
                Text("${stringResource(R.string.widget_checkbox_n)} ${i + 1}", color = getWText())
            }
        }
        for (i in 0 until format.ratingCount) {
            val stars = w.ratings.getOrElse(i) { 0 }
            fun set(n: Int) = onChange(w.copy(ratings = List(maxOf(w.ratings.size, i + 1)) { w.ratings.getOrElse(it) { 0 } }
                .toMutableList().also { it[i] = n.coerceIn(0, 5) }))
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                Text("${stringResource(R.string.widget_rating)} ${i + 1}: " + "★".repeat(stars) + "☆".repeat(5 - stars), color = getWText(), modifier = Modifier.weight(1f))
                OutlinedButton(onClick = { set(stars - 1) }, content = decrementButtonLambda)
                OutlinedButton(onClick = { set(stars + 1) }, content = incrementButtonLambda)
            }
        }
        if (format.hasLapTimes) {
            Text(stringResource(R.string.widget_laps) + ": ${w.lapsMs.count { it >= 0 }}", color = getWText())
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                OutlinedButton(onClick = { onChange(LapRules.newLap(w, System.currentTimeMillis())) }, enabled = !LapRules.finished(w), content = lapNewButtonLambda)
                OutlinedButton(onClick = { onChange(LapRules.finish(w, System.currentTimeMillis())) }, enabled = LapRules.running(w), content = lapFinishButtonLambda)
                OutlinedButton(onClick = { onChange(LapRules.clear(w)) }, content = lapClearButtonLambda)
            }
        }
        if (format.needs.location && widgets != null) {
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                OutlinedButton(onClick = { widgets.splitTrack() }, content = trackSplitButtonLambda)
                OutlinedButton(onClick = { widgets.resetTrack() }, content = trackResetButtonLambda)
            }
        }
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun ChipRow(chips: List<Triple<Boolean, Int, () -> Unit>>) {
    FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        chips.forEach { (on, res, click) -> FilterChip(selected = on, onClick = click, label = { Text(stringResource(res)) }) }
    }
}
