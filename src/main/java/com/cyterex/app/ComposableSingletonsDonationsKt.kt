package com.cyterex.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Composable lambdas of the donation screen, hoisted so the same instances are reused
 * across recompositions.
 */
internal object `ComposableSingletons$DonationsKt` {
    internal val `lambda$-1983831798`: @Composable () -> Unit = {
        Text("yourname")
    }

    internal val `lambda$-1351085231`: @Composable () -> Unit = {
        Text(stringResource(R.string.donate_message))
    }

    // Content of the "copy" text button: icon, gap and label, tinted with DOk.
    internal val `lambda$1649737639`: @Composable RowScope.() -> Unit = {
        Icon(B2.D_2.a(), null, Modifier.size(16.dp), DOk)
        Spacer(Modifier.size(6.dp))
        Text(stringResource(R.string.donate_copy), color = DOk, fontSize = 14.sp)
    }

    // Content of the "share" text button: icon, gap and label, tinted with DText.
    internal val `lambda$1255581200`: @Composable RowScope.() -> Unit = {
        Icon(B2.R4_2.a(), null, Modifier.size(16.dp), DText)
        Spacer(Modifier.size(6.dp))
        Text(stringResource(R.string.donate_share), color = DText, fontSize = 14.sp)
    }

    internal val `lambda$1829256180`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.donate_unpublish), color = DLive, fontSize = 13.sp)
    }

    internal val `lambda$1345572681`: @Composable () -> Unit = {
        Text(stringResource(R.string.donate_handle))
    }

    internal val `lambda$-1824604174`: @Composable () -> Unit = {
        Text(stringResource(R.string.donate_display_name))
    }

    internal val `lambda$1991871298`: @Composable () -> Unit = {
        Icon(B2.z_2.a(), stringResource(R.string.close), tint = DDim)
    }
}
