/*
 * Holds fixed composable lambdas for the donation screen's field labels, button contents and close
 * icon. Each lambda is created once as an object property, so every caller shares one instance.
 * Most labels read text through stringResource, so they must run inside composition. Three of them
 * take a RowScope receiver and fill the content slot of a row-based button. The colors dOk, dText,
 * dLive and dDim come from outside this object.
 */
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
    /**
     * Shows a literal string rather than a resource, so this text is not localized.
     */
    internal val yourNamePlaceholder: @Composable () -> Unit = {
        Text("yourname")
    }

    internal val donateMessageLabel: @Composable () -> Unit = {
        Text(stringResource(R.string.donate_message))
    }

    // Content of the "copy" text button: icon, gap and label, tinted with dOk.
    internal val donateCopyLabel: @Composable RowScope.() -> Unit = {
        Icon(Icons.Filled.ContentCopy, null, Modifier.size(16.dp), dOk)
        Spacer(Modifier.size(6.dp))
        Text(stringResource(R.string.donate_copy), color = dOk, fontSize = 14.sp)
    }

    // Content of the "share" text button: icon, gap and label, tinted with dText.
    internal val donateShareLabel: @Composable RowScope.() -> Unit = {
        Icon(Icons.Filled.Share, null, Modifier.size(16.dp), dText)
        Spacer(Modifier.size(6.dp))
        Text(stringResource(R.string.donate_share), color = dText, fontSize = 14.sp)
    }

    /**
     * Text only with no icon, at 13 sp instead of the 14 sp used by copy and share, and tinted
     * with dLive.
     */
    internal val donateUnpublishLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.donate_unpublish), color = dLive, fontSize = 13.sp)
    }

    internal val donateHandleLabel: @Composable () -> Unit = {
        Text(stringResource(R.string.donate_handle))
    }

    internal val donateDisplayNameLabel: @Composable () -> Unit = {
        Text(stringResource(R.string.donate_display_name))
    }

    /**
     * Unlike the copy and share icons, which pass null, this icon passes a content description, so
     * screen readers announce it.
     */
    internal val closeIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Close, stringResource(R.string.close), tint = dDim)
    }
}
