/*
 * Calls wait once; true leads to onDone(true), while false only sets error to true and never calls
 * onDone.
 */
package com.cyterex.app

import androidx.compose.runtime.MutableState

/** Waits for the device-code login; reports success via [onDone], otherwise sets [error]. */
internal suspend fun deviceCodeReloginCheck(
    wait: suspend () -> Boolean,
    onDone: (Boolean) -> Unit,
    error: MutableState<Boolean>,
) {
    if (wait()) onDone(true) else error.value = true
}
