/*
 * Builds the chip styling from OneTap colors, and every chip shares one enabled flag. Clicks go
 * through a remembered callback that sends the message.
 */
package com.cyterex.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * Item content for the quick row: one chip per predefined message, with a dot for the
 * message's lowest tag when it has one.
 */
internal class PredefinedMessagesPredefinedQuickRowLambdaInlinedItemsDefaultClosure3x0x4(
        private val items: List<PredefinedMessage>,
        private val onSend: (PredefinedMessage) -> Unit,
        private val enabled: Boolean,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val message: PredefinedMessage = items.get(index)
        // This is null when tags is empty, and then no dot is drawn. For example, tags with
        // ordinals 3 and 1 yield the ordinal-1 tag.
        val firstTag: MessageTag? = message.tags.minByOrNull { it.ordinal }
        val dot: QuickRowDot? =
                if (firstTag != null) QuickRowDot(firstTag) else null
        // A disabled chip keeps the panel color at half alpha and switches the label to dim text.
        val colors = AssistChipDefaults.assistChipColors(
                containerColor = OneTap.colors.panel,
                labelColor = OneTap.colors.text,
                disabledContainerColor = OneTap.colors.panel.copy(alpha = 0.5F),
                disabledLabelColor = OneTap.colors.dim)
        // Keyed on onSend and message, so the handler is rebuilt only when either changes.
        val onClick = remember(onSend, message) { QuickRowOnSend(onSend, message) }
        // With no tag, leadingIcon is null, so the chip draws no icon.
        AssistChip(
                onClick = onClick,
                label = { QuickRowLabel(message)() },
                enabled = enabled,
                leadingIcon = dot?.let { { it() } },
                colors = colors)
    }
}
