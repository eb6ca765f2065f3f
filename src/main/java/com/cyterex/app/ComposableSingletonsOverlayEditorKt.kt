/*
 * Supplies four button-content lambdas for the overlay editor, each stored once in this singleton
 * and forwarding to a private composable. The reset and hide buttons lay out a 16 dp icon, a 6 dp
 * spacer and a 13 sp label in row order. The cancel and save buttons show only a 15 sp label, with
 * save in semibold. All labels are read through stringResource, so they match the current
 * configuration's language.
 */
package com.cyterex.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Restore
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object ComposableSingletonsOverlayEditorKt {
    internal val resetButtonLambda: @Composable RowScope.() -> Unit = { resetButtonContent() }

    internal val hideButtonLambda: @Composable RowScope.() -> Unit = { hideButtonContent() }

    internal val cancelButtonLambda: @Composable RowScope.() -> Unit = { cancelButtonContent() }

    internal val saveButtonLambda: @Composable RowScope.() -> Unit = { saveButtonContent() }

    @Composable
    private fun RowScope.cancelButtonContent() {
        Text(
            stringResource(R.string.cancel),
            fontSize = 15.sp
        )
    }

    @Composable
    private fun RowScope.resetButtonContent() {
        // The content description is null, so accessibility services announce only the text label
        // that follows.
        Icon(
            Icons.Filled.Restore,
            null,
            Modifier.size(16.dp)
        )
        // This keeps a 6 dp gap between the icon and the label; without it the text would sit
        // against the icon.
        Spacer(Modifier.width(6.dp))
        Text(
            stringResource(R.string.ovl_reset),
            fontSize = 13.sp
        )
    }

    @Composable
    private fun RowScope.hideButtonContent() {
        Icon(
            Icons.Filled.VisibilityOff,
            null,
            Modifier.size(16.dp)
        )
        Spacer(Modifier.width(6.dp))
        Text(
            stringResource(R.string.ovl_hide),
            fontSize = 13.sp
        )
    }

    @Composable
    private fun RowScope.saveButtonContent() {
        Text(
            stringResource(R.string.save),
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}
