package com.cyterex.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Share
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
internal object ComposableSingletonsDonationsKt {
    internal val `lambda$-1983831798`: @Composable () -> Unit = {
        Text("yourname")
    }

    internal val `lambda$-1351085231`: @Composable () -> Unit = {
        Text(stringResource(R.string.donate_message))
    }

    // Content of the "copy" text button: icon, gap and label, tinted with dOk.
    internal val `lambda$1649737639`: @Composable RowScope.() -> Unit = {
        Icon(Icons.Filled.ContentCopy, null, Modifier.size(16.dp), dOk)
        Spacer(Modifier.size(6.dp))
        Text(stringResource(R.string.donate_copy), color = dOk, fontSize = 14.sp)
    }

    // Content of the "share" text button: icon, gap and label, tinted with dText.
    internal val `lambda$1255581200`: @Composable RowScope.() -> Unit = {
        Icon(Icons.Filled.Share, null, Modifier.size(16.dp), dText)
        Spacer(Modifier.size(6.dp))
        Text(stringResource(R.string.donate_share), color = dText, fontSize = 14.sp)
    }

    internal val `lambda$1829256180`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.donate_unpublish), color = dLive, fontSize = 13.sp)
    }

    internal val `lambda$1345572681`: @Composable () -> Unit = {
        Text(stringResource(R.string.donate_handle))
    }

    internal val `lambda$-1824604174`: @Composable () -> Unit = {
        Text(stringResource(R.string.donate_display_name))
    }

    internal val `lambda$1991871298`: @Composable () -> Unit = {
        Icon(Icons.Filled.Close, stringResource(R.string.close), tint = dDim)
    }
}
