/*
 * Shows the message text on a single 12sp line at most 180dp wide. Text that does not fit is cut
 * off with an ellipsis.
 */
package com.cyterex.app

import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class QuickRowLabel(private val message: PredefinedMessage) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val text = message.text
        val fontSize = 12.sp
        Text(
                text = text,
                modifier = Modifier.widthIn(max = 180.dp),
                fontSize = fontSize,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1)
    }
}
