package com.cyterex.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Share
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Shared button labels used by the box card.
object `ComposableSingletons$BoxCardKt` {
    internal val `lambda$1750014386`: Function3<RowScope, Composer, Int, Any?> =
        composableLambdaInstance(1750014386, false, @Composable { _: RowScope ->
            Text(stringResource(R.string.box_show))
        })

    internal val `lambda$1783458007`: Function3<RowScope, Composer, Int, Any?> =
        composableLambdaInstance(1783458007, false, @Composable { _: RowScope ->
            Text(stringResource(R.string.box_copy_id))
        })

    internal val `lambda$1955872088`: Function3<RowScope, Composer, Int, Any?> =
        composableLambdaInstance(1955872088, false, @Composable { _: RowScope ->
            Text(stringResource(R.string.box_copy_cmd))
        })
}

// Shared icons and button labels used by the capture panels.
object `ComposableSingletons$CapturePanelsKt` {
    internal val `lambda$_484069907`: Function2<Composer, Int, Any?> =
        composableLambdaInstance(-484069907, false, @Composable {
            Icon(Icons.Filled.Share, stringResource(R.string.cap_snap_share), Modifier.size(18.dp), tint = pText)
        })

    internal val `lambda$45306532`: Function2<Composer, Int, Any?> =
        composableLambdaInstance(45306532, false, @Composable {
            Icon(Icons.Filled.Delete, stringResource(R.string.cap_snap_delete), Modifier.size(18.dp), tint = pLive)
        })

    internal val `lambda$1581733829`: Function3<RowScope, Composer, Int, Any?> =
        composableLambdaInstance(1581733829, false, @Composable { _: RowScope ->
            Text(stringResource(R.string.cap_hist_export_json), fontSize = 12.sp)
        })

    internal val `lambda$2108291004`: Function3<RowScope, Composer, Int, Any?> =
        composableLambdaInstance(2108291004, false, @Composable { _: RowScope ->
            Text(stringResource(R.string.cap_hist_export_csv), fontSize = 12.sp)
        })

    internal val `lambda$607806908`: Function3<RowScope, Composer, Int, Any?> =
        composableLambdaInstance(607806908, false, @Composable { _: RowScope ->
            Text(stringResource(R.string.cap_hist_clear), color = pLive, fontSize = 12.sp)
        })

    internal val `lambda$293598472`: Function2<Composer, Int, Any?> =
        composableLambdaInstance(293598472, false, @Composable {
            Icon(Icons.Filled.Delete, stringResource(R.string.cap_hist_delete), tint = pLive)
        })

    internal val `lambda$_1968719610`: Function3<RowScope, Composer, Int, Any?> =
        composableLambdaInstance(-1968719610, false, @Composable { _: RowScope ->
            Text(stringResource(R.string.close))
        })

    internal val `lambda$_482493018`: Function2<Composer, Int, Any?> =
        composableLambdaInstance(-482493018, false, @Composable {
            Icon(Icons.Filled.PlayArrow, stringResource(R.string.rec_play), tint = pOk)
        })

    internal val `lambda$459095375`: Function2<Composer, Int, Any?> =
        composableLambdaInstance(459095375, false, @Composable {
            Icon(Icons.Filled.Share, stringResource(R.string.rec_share), tint = pText)
        })

    internal val `lambda$153460846`: Function2<Composer, Int, Any?> =
        composableLambdaInstance(153460846, false, @Composable {
            Icon(Icons.Filled.Delete, stringResource(R.string.rec_delete), tint = pLive)
        })

    internal val `lambda$1919159115`: Function3<RowScope, Composer, Int, Any?> =
        composableLambdaInstance(1919159115, false, @Composable { _: RowScope ->
            Text(stringResource(R.string.rec_cancel))
        })
}
