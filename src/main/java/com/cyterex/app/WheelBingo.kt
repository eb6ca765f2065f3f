/*
 * Composables that show localized labels for poll reset, wheel spin and wheel shuffle buttons; the
 * RowScope receiver means they can only be called inside a Row.
 */
package com.cyterex.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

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
