package com.cyterex.app

import A2.T3_2
import Q.I2
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import b0.d_2

/**
 * Label contents for the buttons of the text widget.
 */

private fun lapFinishButtonBody(scope: RowScope, composer: Composer, `$changed`: Int) {
    val composerImpl = composer as ComposerImpl
    // Runs the body unless recomposition can be skipped.
    if (composerImpl.O(`$changed` and 1, (`$changed` and 0x11) != 16)) {
        I2.b(
            T3_2.b(composerImpl, R.string.widget_lap_finish), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false,
            0, 0, null, composerImpl, 0, 0, 131070
        )
    } else {
        composerImpl.skipToGroupEnd()
    }
}


internal val trackSplitButtonLambda: Function3<RowScope, Composer, Int, Unit> =
    d_2(468368899, ::trackSplitButtonContent, false)

private fun decrementButtonBody(scope: RowScope, composer: Composer, `$changed`: Int) {
    val composerImpl = composer as ComposerImpl
    if (composerImpl.O(`$changed` and 1, (`$changed` and 0x11) != 16)) {
        I2.b(
            "\u22121", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false,
            0, 0, null, composerImpl, 6, 0, 131070
        )
    } else {
        composerImpl.skipToGroupEnd()
    }
}


internal val decrementButtonLambda: Function3<RowScope, Composer, Int, Unit> =
    d_2(371882227, ::decrementButtonContent, false)

private fun trackSplitButtonBody(scope: RowScope, composer: Composer, `$changed`: Int) {
    val composerImpl = composer as ComposerImpl
    if (composerImpl.O(`$changed` and 1, (`$changed` and 0x11) != 16)) {
        I2.b(
            T3_2.b(composerImpl, R.string.widget_track_split), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false,
            0, 0, null, composerImpl, 0, 0, 131070
        )
    } else {
        composerImpl.skipToGroupEnd()
    }
}


private fun resetButtonBody(scope: RowScope, composer: Composer, `$changed`: Int) {
    val composerImpl = composer as ComposerImpl
    if (composerImpl.O(`$changed` and 1, (`$changed` and 0x11) != 16)) {
        I2.b(
            T3_2.b(composerImpl, R.string.widget_reset), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false,
            0, 0, null, composerImpl, 0, 0, 131070
        )
    } else {
        composerImpl.skipToGroupEnd()
    }
}


private fun needsLocationButtonBody(scope: RowScope, composer: Composer, `$changed`: Int) {
    val composerImpl = composer as ComposerImpl
    if (composerImpl.O(`$changed` and 1, (`$changed` and 0x11) != 16)) {
        I2.b(
            T3_2.b(composerImpl, R.string.widget_needs_location), null, 0L, 0L, null, null, null, 0L, null, 0L, 0,
            false, 0, 0, null, composerImpl, 0, 0, 131070
        )
    } else {
        composerImpl.skipToGroupEnd()
    }
}


private fun timerSetButtonBody(scope: RowScope, composer: Composer, `$changed`: Int) {
    val composerImpl = composer as ComposerImpl
    if (composerImpl.O(`$changed` and 1, (`$changed` and 0x11) != 16)) {
        I2.b(
            T3_2.b(composerImpl, R.string.widget_timer_set), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false,
            0, 0, null, composerImpl, 0, 0, 131070
        )
    } else {
        composerImpl.skipToGroupEnd()
    }
}


internal val resetButtonLambda: Function3<RowScope, Composer, Int, Unit> =
    d_2(512842374, ::resetButtonContent, false)

private fun stopwatchResetButtonBody(scope: RowScope, composer: Composer, `$changed`: Int) {
    val composerImpl = composer as ComposerImpl
    if (composerImpl.O(`$changed` and 1, (`$changed` and 0x11) != 16)) {
        I2.b(
            T3_2.b(composerImpl, R.string.widget_reset), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false,
            0, 0, null, composerImpl, 0, 0, 131070
        )
    } else {
        composerImpl.skipToGroupEnd()
    }
}


private fun stopwatchStopButtonBody(scope: RowScope, composer: Composer, `$changed`: Int) {
    val composerImpl = composer as ComposerImpl
    if (composerImpl.O(`$changed` and 1, (`$changed` and 0x11) != 16)) {
        I2.b(
            T3_2.b(composerImpl, R.string.widget_stopwatch_stop), null, 0L, 0L, null, null, null, 0L, null, 0L, 0,
            false, 0, 0, null, composerImpl, 0, 0, 131070
        )
    } else {
        composerImpl.skipToGroupEnd()
    }
}


private fun incrementButtonBody(scope: RowScope, composer: Composer, `$changed`: Int) {
    val composerImpl = composer as ComposerImpl
    if (composerImpl.O(`$changed` and 1, (`$changed` and 0x11) != 16)) {
        I2.b(
            "+1", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false,
            0, 0, null, composerImpl, 6, 0, 131070
        )
    } else {
        composerImpl.skipToGroupEnd()
    }
}


private fun trackResetButtonBody(scope: RowScope, composer: Composer, `$changed`: Int) {
    val composerImpl = composer as ComposerImpl
    if (composerImpl.O(`$changed` and 1, (`$changed` and 0x11) != 16)) {
        I2.b(
            T3_2.b(composerImpl, R.string.widget_track_reset), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false,
            0, 0, null, composerImpl, 0, 0, 131070
        )
    } else {
        composerImpl.skipToGroupEnd()
    }
}


internal val lapFinishButtonLambda: Function3<RowScope, Composer, Int, Unit> =
    d_2(2139955677, ::lapFinishButtonContent, false)

private fun lapNewButtonBody(scope: RowScope, composer: Composer, `$changed`: Int) {
    val composerImpl = composer as ComposerImpl
    if (composerImpl.O(`$changed` and 1, (`$changed` and 0x11) != 16)) {
        I2.b(
            T3_2.b(composerImpl, R.string.widget_lap_new), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false,
            0, 0, null, composerImpl, 0, 0, 131070
        )
    } else {
        composerImpl.skipToGroupEnd()
    }
}


internal val stopwatchResetButtonLambda: Function3<RowScope, Composer, Int, Unit> =
    d_2(858139230, ::stopwatchResetButtonContent, false)

private fun lapClearButtonBody(scope: RowScope, composer: Composer, `$changed`: Int) {
    val composerImpl = composer as ComposerImpl
    if (composerImpl.O(`$changed` and 1, (`$changed` and 0x11) != 16)) {
        I2.b(
            T3_2.b(composerImpl, R.string.widget_lap_clear), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false,
            0, 0, null, composerImpl, 0, 0, 131070
        )
    } else {
        composerImpl.skipToGroupEnd()
    }
}


internal val timerSetButtonLambda: Function3<RowScope, Composer, Int, Unit> =
    d_2(785278661, ::timerSetButtonContent, false)

private fun stopwatchStartButtonBody(scope: RowScope, composer: Composer, `$changed`: Int) {
    val composerImpl = composer as ComposerImpl
    if (composerImpl.O(`$changed` and 1, (`$changed` and 0x11) != 16)) {
        I2.b(
            T3_2.b(composerImpl, R.string.widget_stopwatch_start), null, 0L, 0L, null, null, null, 0L, null, 0L, 0,
            false, 0, 0, null, composerImpl, 0, 0, 131070
        )
    } else {
        composerImpl.skipToGroupEnd()
    }
}


internal val lapClearButtonLambda: Function3<RowScope, Composer, Int, Unit> =
    d_2(-296591098, ::lapClearButtonContent, false)

internal val trackResetButtonLambda: Function3<RowScope, Composer, Int, Unit> =
    d_2(-1835580646, ::trackResetButtonContent, false)

internal val needsLocationButtonLambda: Function3<RowScope, Composer, Int, Unit> =
    d_2(715206491, ::needsLocationButtonContent, false)

internal val stopwatchStopButtonLambda: Function3<RowScope, Composer, Int, Unit> =
    d_2(-1342515988, ::stopwatchStopButtonContent, false)

internal val lapNewButtonLambda: Function3<RowScope, Composer, Int, Unit> =
    d_2(-1885725750, ::lapNewButtonContent, false)

fun resetButtonContent(scope: RowScope, composer: Composer, `$changed`: Int) {
    resetButtonBody(scope, composer, `$changed`)
}

fun trackSplitButtonContent(scope: RowScope, composer: Composer, `$changed`: Int) {
    trackSplitButtonBody(scope, composer, `$changed`)
}

fun needsLocationButtonContent(scope: RowScope, composer: Composer, `$changed`: Int) {
    needsLocationButtonBody(scope, composer, `$changed`)
}

fun stopwatchStopButtonContent(scope: RowScope, composer: Composer, `$changed`: Int) {
    stopwatchStopButtonBody(scope, composer, `$changed`)
}

fun stopwatchStartButtonContent(scope: RowScope, composer: Composer, `$changed`: Int) {
    stopwatchStartButtonBody(scope, composer, `$changed`)
}

fun lapClearButtonContent(scope: RowScope, composer: Composer, `$changed`: Int) {
    lapClearButtonBody(scope, composer, `$changed`)
}

fun lapFinishButtonContent(scope: RowScope, composer: Composer, `$changed`: Int) {
    lapFinishButtonBody(scope, composer, `$changed`)
}

internal val stopwatchStartButtonLambda: Function3<RowScope, Composer, Int, Unit> =
    d_2(-503074443, ::stopwatchStartButtonContent, false)

fun decrementButtonContent(scope: RowScope, composer: Composer, `$changed`: Int) {
    decrementButtonBody(scope, composer, `$changed`)
}

fun stopwatchResetButtonContent(scope: RowScope, composer: Composer, `$changed`: Int) {
    stopwatchResetButtonBody(scope, composer, `$changed`)
}

internal val incrementButtonLambda: Function3<RowScope, Composer, Int, Unit> =
    d_2(-1619135524, ::incrementButtonContent, false)

fun incrementButtonContent(scope: RowScope, composer: Composer, `$changed`: Int) {
    incrementButtonBody(scope, composer, `$changed`)
}

fun lapNewButtonContent(scope: RowScope, composer: Composer, `$changed`: Int) {
    lapNewButtonBody(scope, composer, `$changed`)
}

fun trackResetButtonContent(scope: RowScope, composer: Composer, `$changed`: Int) {
    trackResetButtonBody(scope, composer, `$changed`)
}

fun timerSetButtonContent(scope: RowScope, composer: Composer, `$changed`: Int) {
    timerSetButtonBody(scope, composer, `$changed`)
}
