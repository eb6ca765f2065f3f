/*
 * Supplies the two copy button labels of the webhook tips screen from string resources. Each
 * internal Lambda passes its RowScope receiver to a public Content function, which forwards it to
 * a private Body that draws the Text.
 */
package com.cyterex.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/**
 * Label contents for the copy buttons of the webhook tips screen.
 */

@Composable
private fun copyKofiButtonBody(scope: RowScope) {
    Text(stringResource(R.string.hook_copy_kofi))
}


@Composable
fun copyKofiButtonContent(scope: RowScope) {
    copyKofiButtonBody(scope)
}

@Composable
fun copyBmcButtonContent(scope: RowScope) {
    copyBmcButtonBody(scope)
}

@Composable
private fun copyBmcButtonBody(scope: RowScope) {
    Text(stringResource(R.string.hook_copy_bmc))
}


internal val copyKofiButtonLambda: @Composable RowScope.() -> Unit = { copyKofiButtonContent(this) }

internal val copyBmcButtonLambda: @Composable RowScope.() -> Unit = { copyBmcButtonContent(this) }
