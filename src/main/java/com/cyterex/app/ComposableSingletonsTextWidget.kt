/*
 * Supplies the text shown inside the text widget's buttons: each private Body function draws one
 * Text label, each public Content function calls its Body, and each internal Lambda value wraps a
 * Content call as RowScope content. All labels except increment and decrement come from string
 * resources, so they follow the current locale; those two are fixed literals. Reading a Lambda
 * value returns the same instance every time, because a top-level val is built once.
 */
package com.cyterex.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/**
 * Label contents for the buttons of the text widget.
 */

@Composable
private fun RowScope.lapFinishButtonBody() {
    Text(stringResource(R.string.widget_lap_finish))
}


/**
 * Built once when the file is initialised, so passing this same object as button content does not
 * create a new lambda on each recomposition.
 */
internal val trackSplitButtonLambda: @Composable RowScope.() -> Unit = { trackSplitButtonContent() }

@Composable
private fun RowScope.decrementButtonBody() {
    // The escape is U+2212, the Unicode minus sign, so the label reads as minus one with a true
    // minus rather than a hyphen, matching the increment label's +1.
    Text("\u22121")
}


internal val decrementButtonLambda: @Composable RowScope.() -> Unit = { decrementButtonContent() }

@Composable
private fun RowScope.trackSplitButtonBody() {
    Text(stringResource(R.string.widget_track_split))
}


@Composable
private fun RowScope.resetButtonBody() {
    Text(stringResource(R.string.widget_reset))
}


@Composable
private fun RowScope.needsLocationButtonBody() {
    Text(stringResource(R.string.widget_needs_location))
}


@Composable
private fun RowScope.timerSetButtonBody() {
    Text(stringResource(R.string.widget_timer_set))
}


internal val resetButtonLambda: @Composable RowScope.() -> Unit = { resetButtonContent() }

@Composable
private fun RowScope.stopwatchResetButtonBody() {
    // Uses the same widget_reset string as resetButtonBody, so both reset buttons show identical
    // text, and editing that string changes both.
    Text(stringResource(R.string.widget_reset))
}


@Composable
private fun RowScope.stopwatchStopButtonBody() {
    Text(stringResource(R.string.widget_stopwatch_stop))
}


@Composable
private fun RowScope.incrementButtonBody() {
    Text("+1")
}


@Composable
private fun RowScope.trackResetButtonBody() {
    Text(stringResource(R.string.widget_track_reset))
}


internal val lapFinishButtonLambda: @Composable RowScope.() -> Unit = { lapFinishButtonContent() }

@Composable
private fun RowScope.lapNewButtonBody() {
    Text(stringResource(R.string.widget_lap_new))
}


internal val stopwatchResetButtonLambda: @Composable RowScope.() -> Unit = { stopwatchResetButtonContent() }

@Composable
private fun RowScope.lapClearButtonBody() {
    Text(stringResource(R.string.widget_lap_clear))
}


internal val timerSetButtonLambda: @Composable RowScope.() -> Unit = { timerSetButtonContent() }

@Composable
private fun RowScope.stopwatchStartButtonBody() {
    Text(stringResource(R.string.widget_stopwatch_start))
}


internal val lapClearButtonLambda: @Composable RowScope.() -> Unit = { lapClearButtonContent() }

internal val trackResetButtonLambda: @Composable RowScope.() -> Unit = { trackResetButtonContent() }

internal val needsLocationButtonLambda: @Composable RowScope.() -> Unit = { needsLocationButtonContent() }

internal val stopwatchStopButtonLambda: @Composable RowScope.() -> Unit = { stopwatchStopButtonContent() }

internal val lapNewButtonLambda: @Composable RowScope.() -> Unit = { lapNewButtonContent() }

/**
 * Public entry that only delegates to the private Body, so code outside this file reaches the
 * label without seeing the Body itself.
 */
@Composable
fun RowScope.resetButtonContent() {
    resetButtonBody()
}

@Composable
fun RowScope.trackSplitButtonContent() {
    trackSplitButtonBody()
}

@Composable
fun RowScope.needsLocationButtonContent() {
    needsLocationButtonBody()
}

@Composable
fun RowScope.stopwatchStopButtonContent() {
    stopwatchStopButtonBody()
}

@Composable
fun RowScope.stopwatchStartButtonContent() {
    stopwatchStartButtonBody()
}

@Composable
fun RowScope.lapClearButtonContent() {
    lapClearButtonBody()
}

@Composable
fun RowScope.lapFinishButtonContent() {
    lapFinishButtonBody()
}

/**
 * Declared above stopwatchStartButtonContent. This order is allowed because the lambda only calls
 * the function when it runs, and functions have no initialisation order.
 */
internal val stopwatchStartButtonLambda: @Composable RowScope.() -> Unit = { stopwatchStartButtonContent() }

@Composable
fun RowScope.decrementButtonContent() {
    decrementButtonBody()
}

@Composable
fun RowScope.stopwatchResetButtonContent() {
    stopwatchResetButtonBody()
}

internal val incrementButtonLambda: @Composable RowScope.() -> Unit = { incrementButtonContent() }

@Composable
fun RowScope.incrementButtonContent() {
    incrementButtonBody()
}

@Composable
fun RowScope.lapNewButtonContent() {
    lapNewButtonBody()
}

@Composable
fun RowScope.trackResetButtonContent() {
    trackResetButtonBody()
}

@Composable
fun RowScope.timerSetButtonContent() {
    timerSetButtonBody()
}
