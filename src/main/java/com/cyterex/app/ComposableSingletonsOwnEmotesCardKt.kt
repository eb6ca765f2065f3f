/*
 * Provides four content lambdas for the own-emotes card, each stored once in this singleton and
 * forwarding to a private composable that shows one string-resource Text. Three of them take a
 * RowScope receiver for row-based slots, while nameLabelLambda is a plain composable.
 */
package com.cyterex.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

object ComposableSingletonsOwnEmotesCardKt {
    internal val uploadButtonLambda: @Composable RowScope.() -> Unit = { uploadButtonContent() }

    internal val nameLabelLambda: @Composable () -> Unit = { nameLabelContent() }

    /**
     * This lambda renders the emo_delete label at 13 sp, not a reset label.
     */
    internal val resetLambda: @Composable RowScope.() -> Unit = { deleteButtonContent() }

    internal val addButtonLambda: @Composable RowScope.() -> Unit = { addButtonContent() }

    @Composable
    private fun RowScope.deleteButtonContent() {
        Text(
            stringResource(R.string.emo_delete),
            fontSize = 13.sp
        )
    }

    @Composable
    private fun nameLabelContent() {
        Text(
            stringResource(R.string.emo_name),
            fontSize = 11.sp
        )
    }

    @Composable
    private fun RowScope.uploadButtonContent() {
        // The upload and add labels set no font size, so they use the size from the surrounding
        // text style.
        Text(
            stringResource(R.string.emo_upload)
        )
    }

    @Composable
    private fun RowScope.addButtonContent() {
        Text(
            stringResource(R.string.emo_add)
        )
    }
}
