/*
 * Holds reusable composable lambdas that draw the icons and text labels of the effects panel's
 * buttons and rows, none of which keeps any state. Lambdas with a RowScope receiver can only be
 * passed where a RowScope content block is expected, such as a Row-based button body; the others
 * fit any plain composable slot. Every label resolves its text through stringResource, so it must
 * run inside composition where resources are reachable. Colors come from the package-level values
 * fText, fAccent, fLive and fDim. Because each lambda is a val of an object, it is built once,
 * when the object is first used, and the same instance is passed on every use.
 */
package com.cyterex.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.OpenInNew
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Shared, stateless composable lambdas used as button and icon content
 * by the effects panel.
 */
public object `ComposableSingletons$EffectsPanelKt` {
    // Close icon in the header row.
    internal val closeIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Close,
            contentDescription = stringResource(R.string.close),
            tint = fText,
        )
    }

    // Opens the ML result in the store.
    internal val mlOpenPlayLabel: @Composable (RowScope.() -> Unit) = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.OpenInNew,
            contentDescription = null,
            tint = fAccent,
            modifier = Modifier.size(14.dp),
        )
        Spacer(Modifier.width(4.dp))
        Text(
            text = stringResource(R.string.effects_ml_open_play),
            color = fAccent,
            fontSize = 12.sp,
        )
    }

    // Retries the ML step.
    internal val mlRetryLabel: @Composable (RowScope.() -> Unit) = {
        // Material Icons "Refresh"
        val refreshIcon = Icons.Filled.Refresh
        Icon(
            imageVector = refreshIcon,
            contentDescription = null,
            tint = fAccent,
            modifier = Modifier.size(14.dp),
        )
        Spacer(Modifier.width(4.dp))
        Text(
            text = stringResource(R.string.effects_ml_retry),
            color = fAccent,
            fontSize = 12.sp,
        )
    }

    // Remove action.
    internal val removeLabel: @Composable (RowScope.() -> Unit) = {
        // Material Icons "Delete"
        Icon(
            imageVector = Icons.Filled.Delete,
            contentDescription = null,
            tint = fLive,
            modifier = Modifier.size(16.dp),
        )
        Spacer(Modifier.width(6.dp))
        Text(
            text = stringResource(R.string.effects_remove),
            color = fLive,
            fontSize = 13.sp,
        )
    }

    /**
     * Sets only the color and leaves the font size unset, so the text takes its size from the
     * surrounding text style. This differs from saveLabel, which fixes 15.sp and medium weight but
     * leaves the color to the enclosing content color. It pairs with renameCancelLabel as the two
     * actions of a rename prompt.
     */
    internal val renameSaveLabel: @Composable (RowScope.() -> Unit) = {
        Text(
            text = stringResource(R.string.save),
            color = fText,
        )
    }

    // Delete action for a selected custom LUT.
    internal val lutDeleteIcon: @Composable () -> Unit = {
        // Material Icons "Delete"
        Icon(
            imageVector = Icons.Filled.Delete,
            contentDescription = stringResource(R.string.lut_delete),
            tint = fLive,
            modifier = Modifier.size(16.dp),
        )
    }

    // Import a .cube LUT.
    internal val lutImportCubeLabel: @Composable (RowScope.() -> Unit) = {
        Text(text = stringResource(R.string.lut_import_cube), color = fText, fontSize = 13.sp)
    }

    // Import a PNG LUT.
    internal val lutImportPngLabel: @Composable (RowScope.() -> Unit) = {
        Text(text = stringResource(R.string.lut_import_png), color = fText, fontSize = 13.sp)
    }

    // Clears the privacy replacement image.
    internal val privacyReplacementClearLabel: @Composable (RowScope.() -> Unit) = {
        Text(
            text = stringResource(R.string.effects_privacy_replacement_clear),
            color = fDim,
            fontSize = 13.sp,
        )
    }

    /**
     * Has no tint, so the Icon takes its color from the surrounding content color. The null
     * contentDescription means accessibility services skip the icon, so the element around it must
     * carry its own label. At 14.dp it matches the icons in the ML open and retry labels.
     */
    internal val addIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Add,
            contentDescription = null,
            modifier = Modifier.size(14.dp),
        )
    }

    /**
     * Leaves the color unset, so the text follows the content color of the container it sits in.
     * Its 15.sp size matches cancelLabel, so the two read as a matched save and cancel pair.
     */
    internal val saveLabel: @Composable (RowScope.() -> Unit) = {
        Text(
            text = stringResource(R.string.save),
            fontSize = 15.sp,
            fontWeight = FontWeight.Medium,
        )
    }

    // Picks the privacy replacement image.
    internal val privacyReplacementPickLabel: @Composable (RowScope.() -> Unit) = {
        Text(
            text = stringResource(R.string.effects_privacy_replacement_pick),
            color = fText,
            fontSize = 13.sp,
        )
    }

    /**
     * Uses the same cancel string as cancelLabel but sets no font size, which lets it match
     * renameSaveLabel's inherited size. fDim gives it a lower-emphasis color than the fText used
     * by the save action beside it.
     */
    internal val renameCancelLabel: @Composable (RowScope.() -> Unit) = {
        Text(
            text = stringResource(R.string.cancel),
            color = fDim,
        )
    }

    // Rename action for a selected custom LUT.
    internal val lutRenameIcon: @Composable () -> Unit = {
        // Material Icons "Edit" (pencil) for rename.
        Icon(
            imageVector = Icons.Filled.Edit,
            contentDescription = stringResource(R.string.lut_rename),
            tint = fDim,
            modifier = Modifier.size(16.dp),
        )
    }

    // Opens the editor.
    internal val openEditorLabel: @Composable (RowScope.() -> Unit) = {
        // Material Icons "Edit" (pencil)
        Icon(
            imageVector = Icons.Filled.Edit,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
        )
        Spacer(Modifier.width(6.dp))
        Text(
            text = stringResource(R.string.effects_open_editor),
            fontWeight = FontWeight.Medium,
            fontSize = 14.sp,
        )
    }

    // Manual ML prefetch trigger.
    internal val mlPrefetchLabel: @Composable (RowScope.() -> Unit) = {
        Text(
            text = stringResource(R.string.effects_ml_prefetch),
            color = fAccent,
            fontSize = 13.sp,
        )
    }

    /**
     * Uses fLive, the same color as removeLabel and lutDeleteIcon, and 13.sp, the same size as the
     * other secondary action labels in this object.
     */
    internal val resetLabel: @Composable (RowScope.() -> Unit) = {
        Text(
            text = stringResource(R.string.effects_reset),
            color = fLive,
            fontSize = 13.sp,
        )
    }

    /**
     * Sets 15.sp to line up with saveLabel. fDim sets it apart from the save text, which takes the
     * container's content color.
     */
    internal val cancelLabel: @Composable (RowScope.() -> Unit) = {
        Text(
            text = stringResource(R.string.cancel),
            color = fDim,
            fontSize = 15.sp,
        )
    }

    /**
     * Shows the same lut_rename string as lutRenameIcon's contentDescription. It sets neither
     * color nor size, so its look comes entirely from the slot it is placed in.
     */
    internal val lutRenameTitle: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.lut_rename),
        )
    }

    /**
     * Shows the same string as lutRenameTitle but fixes the color to fText. This keeps the color
     * the same whatever content color the surrounding slot supplies.
     */
    internal val lutRenameLabel: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.lut_rename),
            color = fText,
        )
    }
}
