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
