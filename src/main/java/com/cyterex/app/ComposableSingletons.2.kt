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
    internal val `lambda$1750014386`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.box_show))
    }

    internal val `lambda$1783458007`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.box_copy_id))
    }

    internal val `lambda$1955872088`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.box_copy_cmd))
    }
}

// Shared icons and button labels used by the capture panels.
object `ComposableSingletons$CapturePanelsKt` {
    internal val `lambda$_484069907`: @Composable () -> Unit = {
        Icon(Icons.Filled.Share, stringResource(R.string.cap_snap_share), Modifier.size(18.dp), tint = pText)
    }

    internal val `lambda$45306532`: @Composable () -> Unit = {
        Icon(Icons.Filled.Delete, stringResource(R.string.cap_snap_delete), Modifier.size(18.dp), tint = pLive)
    }

    internal val `lambda$1581733829`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cap_hist_export_json), fontSize = 12.sp)
    }

    internal val `lambda$2108291004`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cap_hist_export_csv), fontSize = 12.sp)
    }

    internal val `lambda$607806908`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cap_hist_clear), color = pLive, fontSize = 12.sp)
    }

    internal val `lambda$293598472`: @Composable () -> Unit = {
        Icon(Icons.Filled.Delete, stringResource(R.string.cap_hist_delete), tint = pLive)
    }

    internal val `lambda$_1968719610`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.close))
    }

    internal val `lambda$_482493018`: @Composable () -> Unit = {
        Icon(Icons.Filled.PlayArrow, stringResource(R.string.rec_play), tint = pOk)
    }

    internal val `lambda$459095375`: @Composable () -> Unit = {
        Icon(Icons.Filled.Share, stringResource(R.string.rec_share), tint = pText)
    }

    internal val `lambda$153460846`: @Composable () -> Unit = {
        Icon(Icons.Filled.Delete, stringResource(R.string.rec_delete), tint = pLive)
    }

    internal val `lambda$1919159115`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.rec_cancel))
    }
}
