/*
 * Composables that show localized labels for poll reset, wheel spin and wheel shuffle buttons; the
 * RowScope receiver means they can only be called inside a Row.
 */
package com.cyterex.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.max

@Composable
fun RowScope.PollResetButton() {
    Text(stringResource(R.string.widget_poll_reset))
}

@Composable
fun RowScope.WheelSpinButton() {
    Text(stringResource(R.string.widget_wheel_spin))
}

@Composable
fun RowScope.WheelShuffleButton() {
    Text(stringResource(R.string.widget_wheel_shuffle))
}

// ── Controls ───────────────────────────────────────────────────

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BingoControls(
    widget: Widget, onChange: (Widget) -> Unit,
    onMark: (Int) -> Unit, onReset: () -> Unit,
) {
    val n = widget.options.size
    val side = BingoMath.side(n)
    val lines = remember(widget.options, widget.checks) { BingoMath.wonLines(widget) }
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        OptionsField(widget, R.string.widget_bingo_squares) { parsed ->
            onChange(
                widget.copy(
                    options = parsed,
                    checks = if (parsed.size == widget.options.size) widget.checks else emptyList(),
                )
            )
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                stringResource(R.string.widget_bingo_marks),
                Modifier.weight(1f),
                color = wbDim,
                fontSize = 13.sp
            )
            val status = BingoMath.markedCount(widget).toString() + " / " + widget.options.size
            Text(
                status,
                color = if (lines.isNotEmpty()) wbOk else wbText,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
            OutlinedButton(
                onClick = onReset,
                enabled = widget.checks.any { it },
            ) { Text(stringResource(R.string.widget_reset)) }
        }
        for (row in 0 until side) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                for (col in 0 until side) {
                    val i = row * side + col
                    val enabled = i < n
                    val checked = enabled && widget.checks.getOrNull(i) == true
                    FilterChip(
                        selected = checked,
                        onClick = { onMark(i) },
                        label = {
                            Text(
                                if (enabled) widget.options[i] else "",
                                Modifier.fillMaxWidth(),
                                fontSize = 11.sp,
                                maxLines = 1
                            )
                        },
                        modifier = Modifier.weight(1f),
                        enabled = enabled,
                    )
                }
            }
        }
    }
}

@Composable
private fun OptionsField(widget: Widget, labelRes: Int, onChange: (List<String>) -> Unit) {
    // Hold the edits verbatim while typing so trailing blank lines
    // survive until the next change.
    var text by remember(widget.id) { mutableStateOf(widget.options.joinToString("\n")) }
    LaunchedEffect(widget.options) {
        if (splitOptions(text) != widget.options) text = widget.options.joinToString("\n")
    }
    TextField(
        value = text,
        onValueChange = { v ->
            text = v.take(1025)
            val cooked = splitOptions(text)
            if (cooked != widget.options) onChange(cooked)
        },
        label = { Text(stringResource(labelRes), fontSize = 11.sp) },
        modifier = Modifier.fillMaxWidth(),
        singleLine = false,
        maxLines = 6,
    )
}

@OptIn(ExperimentalLayoutApi::class, ExperimentalMaterial3Api::class)
@Composable
fun WheelControls(
    widget: Widget, onChange: (Widget) -> Unit,
    onSpin: () -> Unit, onShuffle: () -> Unit, result: String?,
) {
    // Effective weight per option; the percentages shown are shares of their sum.
    val shares = remember(widget.options, widget.weights) { WheelMath.weightsFor(widget) }
    val total = max(shares.sum(), 1)
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        OptionsField(widget, R.string.widget_wheel_options) { parsed ->
            val old = WheelMath.weightsFor(widget)
            onChange(widget.copy(options = parsed, weights = parsed.indices.map { old.getOrNull(it) ?: 1 }))
        }
        // One row per option: its rounded share in percent, then a chip per selectable weight.
        widget.options.forEachIndexed { i, label ->
            val percent = (shares[i] * 100 + total / 2) / total
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalArrangement = Arrangement.spacedBy(2.dp),
            ) {
                Text(
                    "${i + 1}. $label ($percent%)",
                    Modifier.padding(top = 10.dp),
                    color = wbDim,
                    fontSize = 13.sp,
                    maxLines = 1
                )
                for (value in WHEEL_WEIGHTS) {
                    FilterChip(
                        selected = shares[i] == value,
                        onClick = {
                            val updated = shares.toMutableList()
                            updated[i] = value
                            onChange(widget.copy(weights = updated))
                        },
                        label = { Text(value.toString()) },
                    )
                }
            }
        }
        if (widget.options.isNotEmpty()) {
            Text(
                stringResource(R.string.widget_wheel_weight),
                color = wbDim,
                fontSize = 12.sp
            )
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Button(
                onClick = onSpin,
                enabled = widget.options.size >= WHEEL_MIN_OPTIONS,
            ) { WheelSpinButton() }
            OutlinedButton(
                onClick = onShuffle,
                enabled = widget.options.size >= WHEEL_MIN_OPTIONS,
            ) { WheelShuffleButton() }
        }
        if (!result.isNullOrBlank()) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(stringResource(R.string.widget_wheel_result), color = wbDim, fontSize = 13.sp)
                Text(result, color = wbOk, fontSize = 14.sp, fontWeight = FontWeight.Bold, maxLines = 1)
            }
        }
    }
}

private val wbDim: Color
    @Composable get() = OneTap.colors.dim

private val wbOk: Color
    @Composable get() = OneTap.colors.ok

private val wbText: Color
    @Composable get() = OneTap.colors.text

// ── Pure helpers ───────────────────────────────────────────────

private const val WHEEL_MIN_OPTIONS = 2
private val WHEEL_WEIGHTS = (1..10).toList() + listOf(20, 40, 60, 80, 100)

private fun splitOptions(text: String): List<String> =
    text.split('\n')
        .map { it.trim().take(40) }
        .filter { it.isNotEmpty() }
        .take(25)
