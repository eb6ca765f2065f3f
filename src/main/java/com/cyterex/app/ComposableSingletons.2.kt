/*
 * Holds ready-made composable lambdas that draw localized button text and icons, so the same
 * instance can be passed as a slot wherever one is needed. Each lambda resolves its string
 * resource only when it runs, so the text follows the current locale and configuration. Labels
 * typed as RowScope extensions fit Material button content slots, while the no-argument lambdas
 * fit icon slots.
 */
package com.cyterex.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Shared button labels used by the box card.
object ComposableSingletonsBoxCardKt {
    /**
     * As a val inside an object, this lambda is built once and the same instance is reused by
     * every caller.
     */
    internal val boxShowLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.box_show))
    }

    internal val boxCopyIdLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.box_copy_id))
    }

    internal val boxCopyCmdLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.box_copy_cmd))
    }
}

// Shared icons and button labels used by the capture panels.
object `ComposableSingletons$CapturePanelsKt` {
    /**
     * The content description also serves as the accessibility label; the 18 dp size is fixed
     * here, while the history and recording icons keep the Icon default size.
     */
    internal val snapShareIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Share, stringResource(R.string.cap_snap_share), Modifier.size(18.dp), tint = pText)
    }

    internal val snapDeleteIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Delete, stringResource(R.string.cap_snap_delete), Modifier.size(18.dp), tint = pLive)
    }

    /**
     * Only the export and clear labels set a 12 sp font size; the other labels keep the
     * surrounding text style.
     */
    internal val exportJsonLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cap_hist_export_json), fontSize = 12.sp)
    }

    internal val exportCsvLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cap_hist_export_csv), fontSize = 12.sp)
    }

    internal val historyClearLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cap_hist_clear), color = pLive, fontSize = 12.sp)
    }

    internal val historyDeleteIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Delete, stringResource(R.string.cap_hist_delete), tint = pLive)
    }

    internal val closeLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.close))
    }

    /**
     * The play, share and delete icons take their tints from pOk, pText and pLive in that order.
     */
    internal val recPlayIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.PlayArrow, stringResource(R.string.rec_play), tint = pOk)
    }

    internal val recShareIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Share, stringResource(R.string.rec_share), tint = pText)
    }

    internal val recDeleteIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Delete, stringResource(R.string.rec_delete), tint = pLive)
    }

    internal val recCancelLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.rec_cancel))
    }
}
