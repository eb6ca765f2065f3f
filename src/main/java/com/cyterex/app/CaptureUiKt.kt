package com.cyterex.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Composable content lambdas for the capture screen's buttons and dialogs.
 */
internal object CaptureUiLambdas {

    val histClearButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.cap_hist_clear),
            color = pLive,
        )
    }

    val dcClearButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.cap_dc_clear),
            color = pLive,
            fontSize = 12.sp,
        )
    }

    val histExportCsvButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.cap_hist_export_csv),
            fontSize = 13.sp,
        )
    }

    val histClearConfirmTextLambda: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.cap_hist_clear_confirm),
        )
    }

    val recStartButtonLambda: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = B2.S_2.a(),
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = pLive,
        )
        Spacer(Modifier.width(8.dp))
        Text(
            text = stringResource(R.string.cap_rec_start),
            fontSize = 14.sp,
        )
    }

    val snapGalleryPermissionTextLambda: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.cap_snap_gallery_permission),
        )
    }

    val histClearIconButtonLambda: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = B2.H_2.a(),
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = pLive,
        )
        Spacer(Modifier.width(6.dp))
        Text(
            text = stringResource(R.string.cap_hist_clear),
            color = pLive,
            fontSize = 13.sp,
        )
    }

    val histExportJsonButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.cap_hist_export_json),
            fontSize = 13.sp,
        )
    }

    val recStopButtonLambda: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = B2.Y4_2.a(),
            contentDescription = null,
            modifier = Modifier.size(18.dp),
        )
        Spacer(Modifier.width(8.dp))
        Text(
            text = stringResource(R.string.cap_rec_stop),
            fontSize = 14.sp,
        )
    }

    val snapSectionTextLambda: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.cap_snap_section),
        )
    }

    val recCancelButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.rec_cancel),
        )
    }

    val snapAskAgainButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.cap_snap_gallery_ask_again),
            color = pOk,
            fontSize = 13.sp,
        )
    }

    val recCancelActionButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.rec_cancel),
        )
    }

    val snapToGalleryButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.cap_snap_to_gallery),
        )
    }
}
