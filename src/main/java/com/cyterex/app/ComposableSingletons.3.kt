/*
 * Holds the chat screen's Compose lambdas as fields of a single object, so each one is built once
 * and reused instead of being rebuilt on every recomposition. Every field wraps its body in a
 * TrackedLambda keyed by the number in its name. On each call, the body reads the changed flags
 * and either emits its content or tells the composer to skip its group. The emitted content is a
 * vertical-dots icon, a block icon or a delete icon, usually with a label, or text labels alone.
 * The dots and block vectors are stored in MoreVertIconCache and BlockIconCache, which acts as a
 * lazy cache shared by every call.
 */
package com.cyterex.app

import androidx.compose.foundation.layout.c_2
import composables.TrackedLambda
import controls.IconViews
import controls.TextViews
import graphics.ColorDefaults
import graphics.SolidBrush
import layout.ContentScope
import com.cyterex.app.SettingsPanelBinder
import modifiers.ModifierCompanion
import runtime.Composer
import runtime.ComposerImpl
import app.math.DeleteIconProvider
import app.math.DpUtils
import uicommon.MoreVertIconCache
import uihelpers.BlockIconCache
import uihelpers.PathStart
import uihelpers.StringResources
import vector.IconBuilder
import vector.IconDefaults

// Composable lambdas of the chat screen, created once and shared.
internal object `ComposableSingletons$ChatComposeKt` {
    /**
     * This lambda takes no scope and emits only the dots icon. Its accessible label comes from
     * cd_open_predefined, and its tint comes from getCText.
     */
    internal val `lambda$-1548650983`: (Composer, Int) -> Any? = TrackedLambda(-1548650983, { composer: Composer, changed: Int ->
        val needsCompose = (changed and 3) != 2
        val changedBit = changed and 1
        val composerImpl = composer as ComposerImpl
        // Bit 0 is passed separately so the composer can force the body to run even when
        // needsCompose is false.
        if (composerImpl.shouldExecute(changedBit, needsCompose)) {
            // The vector is built on first use and cached afterwards.
            var icon = MoreVertIconCache.icon
            if (icon == null) {
                val builder = IconBuilder("Filled.MoreVert", false)
                val fillType = IconDefaults.defaultFillType
                val brush = SolidBrush(ColorDefaults.black)
                // The first subpath is a circle of radius 2 centred on (12, 6): it starts at (12,
                // 8), and the three reflective curves pass through (12, 4) and (10, 6) and back to
                // (12, 8).
                val path = PathStart.at(12.0f, 8.0f)
                path.curveToRelative(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
                path.reflectiveCurveToRelative(-0.9f, -2.0f, -2.0f, -2.0f)
                path.reflectiveCurveToRelative(-2.0f, 0.9f, -2.0f, 2.0f)
                path.reflectiveCurveToRelative(0.9f, 2.0f, 2.0f, 2.0f)
                path.close()
                // The same four-curve circle is drawn here, shifted down by 6, so it is centred on
                // (12, 12).
                path.moveTo(12.0f, 10.0f)
                path.curveToRelative(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f)
                path.reflectiveCurveToRelative(0.9f, 2.0f, 2.0f, 2.0f)
                path.reflectiveCurveToRelative(2.0f, -0.9f, 2.0f, -2.0f)
                path.reflectiveCurveToRelative(-0.9f, -2.0f, -2.0f, -2.0f)
                path.close()
                // The third circle is centred on (12, 18), giving three evenly spaced dots 6 units
                // apart.
                path.moveTo(12.0f, 16.0f)
                path.curveToRelative(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f)
                path.reflectiveCurveToRelative(0.9f, 2.0f, 2.0f, 2.0f)
                path.reflectiveCurveToRelative(2.0f, -0.9f, 2.0f, -2.0f)
                path.reflectiveCurveToRelative(-0.9f, -2.0f, -2.0f, -2.0f)
                path.close()
                // The nodes are added only after all three subpaths are closed, so the finished
                // vector holds a single path. It is filled with the solid black brush.
                IconBuilder.addPath(builder, path.nodes, brush)
                icon = builder.build()
                MoreVertIconCache.icon = icon
            }
            // The trailing 0 and 4 are flag words for IconViews.Icon and must match its parameter
            // order if arguments change.
            IconViews.Icon(
                icon,
                StringResources.resolve(composerImpl, AppResources.string.cd_open_predefined),
                null,
                getCText(composerImpl, 0),
                composerImpl,
                0,
                4
            )
        } else {
            // When the composer does not run the body, nothing is emitted, and the cache above is
            // neither read nor filled on this pass.
            composerImpl.skipToGroupEnd()
        }
    }, false)

    /**
     * This uses the same cd_open_predefined string as the icon above, but shows it as visible text
     * at 13 sp and emits no icon.
     */
    internal val `lambda$1503683873`: (Composer, Int) -> Any? = TrackedLambda(1503683873, { composer: Composer, changed: Int ->
        val needsCompose = (changed and 3) != 2
        val changedBit = changed and 1
        val composerImpl = composer as ComposerImpl
        if (composerImpl.shouldExecute(changedBit, needsCompose)) {
            TextViews.Text(
                StringResources.resolve(composerImpl, AppResources.string.cd_open_predefined),
                null, 0L, DpUtils.sp(13), null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                composerImpl, 3072, 0, 131062
            )
        } else {
            composerImpl.skipToGroupEnd()
        }
    }, false)

    /**
     * Lambdas with a ContentScope receiver put the scope's own flags in the changed word, which
     * moves this lambda's bits.
     */
    internal val `lambda$-1849536852`: (ContentScope, Composer, Int) -> Any? = TrackedLambda(-1849536852, { scope: ContentScope, composer: Composer, changed: Int ->
        val needsCompose = (changed and 0x11) != 16
        val changedBit = changed and 1
        val composerImpl = composer as ComposerImpl
        if (composerImpl.shouldExecute(changedBit, needsCompose)) {
            // The delete vector comes from DeleteIconProvider rather than from a cache in this
            // file.
            val imageVector = DeleteIconProvider.getDeleteIcon()
            val modifier = ModifierCompanion.INSTANCE
            // The content description is null because the mod_delete label next to it names the
            // action. c_2.k is given the modifier and 18.
            IconViews.Icon(imageVector, null, c_2.k(modifier, 18), 0L, composerImpl, 432, 8)
            // The spacer goes between the icon and the text. Moving it would change the order in
            // which the row's children are emitted.
            SettingsPanelBinder.spacer(composerImpl, c_2.o(modifier, 8))
            TextViews.Text(
                StringResources.resolve(composerImpl, AppResources.string.mod_delete),
                null, 0L, DpUtils.sp(14), null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                composerImpl, 3072, 0, 131062
            )
        } else {
            composerImpl.skipToGroupEnd()
        }
    }, false)

    internal val `lambda$171452423`: (ContentScope, Composer, Int) -> Any? = TrackedLambda(171452423, { scope: ContentScope, composer: Composer, changed: Int ->
        val needsCompose = (changed and 0x11) != 16
        val changedBit = changed and 1
        val composerImpl = composer as ComposerImpl
        if (composerImpl.shouldExecute(changedBit, needsCompose)) {
            // The vector is built on first use and cached afterwards.
            var icon = BlockIconCache.icon
            // This is the same lazy pattern as the dots icon. Any pass that finds the cache empty
            // rebuilds the vector and overwrites the cached value.
            if (icon == null) {
                val builder = IconBuilder("Filled.Block", false)
                val fillType = IconDefaults.defaultFillType
                val brush = SolidBrush(ColorDefaults.black)
                // The outer subpath is a circle of radius 10 centred on (12, 12). It runs from
                // (12, 2) through (2, 12), (12, 22) and (22, 12), then back to (12, 2).
                val path = PathStart.at(12.0f, 2.0f)
                path.curveTo(6.48f, 2.0f, 2.0f, 6.48f, 2.0f, 12.0f)
                path.reflectiveCurveToRelative(4.48f, 10.0f, 10.0f, 10.0f)
                path.reflectiveCurveToRelative(10.0f, -4.48f, 10.0f, -10.0f)
                path.reflectiveCurveTo(17.52f, 2.0f, 12.0f, 2.0f)
                path.close()
                // The two inner subpaths are the halves of a radius-8 circle. They are cut apart
                // by a diagonal band whose edges run from (5.69, 16.9) to (16.9, 5.69) and from
                // (7.1, 18.31) to (18.31, 7.1).
                path.moveTo(4.0f, 12.0f)
                path.curveToRelative(0.0f, -4.42f, 3.58f, -8.0f, 8.0f, -8.0f)
                path.curveToRelative(1.85f, 0.0f, 3.55f, 0.63f, 4.9f, 1.69f)
                path.lineTo(5.69f, 16.9f)
                path.curveTo(4.63f, 15.55f, 4.0f, 13.85f, 4.0f, 12.0f)
                path.close()
                path.moveTo(12.0f, 20.0f)
                path.curveToRelative(-1.85f, 0.0f, -3.55f, -0.63f, -4.9f, -1.69f)
                path.lineTo(18.31f, 7.1f)
                path.curveTo(19.37f, 8.45f, 20.0f, 10.15f, 20.0f, 12.0f)
                path.curveToRelative(0.0f, 4.42f, -3.58f, 8.0f, -8.0f, 8.0f)
                path.close()
                // Like the dots icon, the finished path is added once and filled with black before
                // build, and then stored for later passes.
                IconBuilder.addPath(builder, path.nodes, brush)
                icon = builder.build()
                BlockIconCache.icon = icon
            }
            val modifier = ModifierCompanion.INSTANCE
            // This uses the same icon, spacer and text layout as the delete row, with mod_ban as
            // the label. Keeping the arguments identical keeps both rows aligned.
            IconViews.Icon(icon, null, c_2.k(modifier, 18), 0L, composerImpl, 432, 8)
            SettingsPanelBinder.spacer(composerImpl, c_2.o(modifier, 8))
            TextViews.Text(
                StringResources.resolve(composerImpl, AppResources.string.mod_ban),
                null, 0L, DpUtils.sp(14), null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                composerImpl, 3072, 0, 131062
            )
        } else {
            composerImpl.skipToGroupEnd()
        }
    }, false)

    internal val `lambda$-172906688`: (ContentScope, Composer, Int) -> Any? = TrackedLambda(-172906688, { scope: ContentScope, composer: Composer, changed: Int ->
        val needsCompose = (changed and 0x11) != 16
        val changedBit = changed and 1
        val composerImpl = composer as ComposerImpl
        if (composerImpl.shouldExecute(changedBit, needsCompose)) {
            // This mod_ban label passes 0L for both color and size and uses flag words 0 and
            // 131070. It differs from the other labels, which set one of those values.
            TextViews.Text(
                StringResources.resolve(composerImpl, AppResources.string.mod_ban),
                null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                composerImpl, 0, 0, 131070
            )
        } else {
            composerImpl.skipToGroupEnd()
        }
    }, false)

    internal val `lambda$1164296316`: (ContentScope, Composer, Int) -> Any? = TrackedLambda(1164296316, { scope: ContentScope, composer: Composer, changed: Int ->
        val needsCompose = (changed and 0x11) != 16
        val changedBit = changed and 1
        val composerImpl = composer as ComposerImpl
        if (composerImpl.shouldExecute(changedBit, needsCompose)) {
            // The relogin_button label is tinted by getCWarn at 12 sp. It has 1 in the slot where
            // the other labels pass 0, and its flag words, 3072, 3072 and 122866, change along
            // with that.
            TextViews.Text(
                StringResources.resolve(composerImpl, AppResources.string.relogin_button),
                null, getCWarn(composerImpl, 0), DpUtils.sp(12), null, null, null, 0L, null, 0L, 0, false, 1, 0, null,
                composerImpl, 3072, 3072, 122866
            )
        } else {
            composerImpl.skipToGroupEnd()
        }
    }, false)

    internal val `lambda$307547112`: (ContentScope, Composer, Int) -> Any? = TrackedLambda(307547112, { scope: ContentScope, composer: Composer, changed: Int ->
        val needsCompose = (changed and 0x11) != 16
        val changedBit = changed and 1
        val composerImpl = composer as ComposerImpl
        if (composerImpl.shouldExecute(changedBit, needsCompose)) {
            // The relogin_later label uses getCDim at 12 sp, which sets it apart from the warned
            // relogin_button label.
            TextViews.Text(
                StringResources.resolve(composerImpl, AppResources.string.relogin_later),
                null, getCDim(composerImpl, 0), DpUtils.sp(12), null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                composerImpl, 3072, 0, 131058
            )
        } else {
            composerImpl.skipToGroupEnd()
        }
    }, false)

    internal val `lambda$-388903032`: (Composer, Int) -> Any? = TrackedLambda(-388903032, { composer: Composer, changed: Int ->
        val needsCompose = (changed and 3) != 2
        val changedBit = changed and 1
        val composerImpl = composer as ComposerImpl
        if (composerImpl.shouldExecute(changedBit, needsCompose)) {
        } else {
            composerImpl.skipToGroupEnd()
        }
    }, false)

    internal val `lambda$-97588729`: (ContentScope, Composer, Int) -> Any? = TrackedLambda(-97588729, { scope: ContentScope, composer: Composer, changed: Int ->
        val needsCompose = (changed and 0x11) != 16
        val changedBit = changed and 1
        val composerImpl = composer as ComposerImpl
        if (composerImpl.shouldExecute(changedBit, needsCompose)) {
            // This body is identical to lambda$-1120958654 below: a cancel label tinted by
            // getCText, with its size left at 0L.
            TextViews.Text(
                StringResources.resolve(composerImpl, AppResources.string.cancel),
                null, getCText(composerImpl, 0), 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                composerImpl, 0, 0, 131066
            )
        } else {
            composerImpl.skipToGroupEnd()
        }
    }, false)

    internal val `lambda$-1120958654`: (ContentScope, Composer, Int) -> Any? = TrackedLambda(-1120958654, { scope: ContentScope, composer: Composer, changed: Int ->
        val needsCompose = (changed and 0x11) != 16
        val changedBit = changed and 1
        val composerImpl = composer as ComposerImpl
        if (composerImpl.shouldExecute(changedBit, needsCompose)) {
            // This is the second cancel label. It is kept as a separate field with its own
            // TrackedLambda key.
            TextViews.Text(
                StringResources.resolve(composerImpl, AppResources.string.cancel),
                null, getCText(composerImpl, 0), 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                composerImpl, 0, 0, 131066
            )
        } else {
            composerImpl.skipToGroupEnd()
        }
    }, false)

    internal val `lambda$-637951033`: (Composer, Int) -> Any? = TrackedLambda(-637951033, { composer: Composer, changed: Int ->
        val needsCompose = (changed and 3) != 2
        val changedBit = changed and 1
        val composerImpl = composer as ComposerImpl
        if (composerImpl.shouldExecute(changedBit, needsCompose)) {
            // This is a mod_ban label without a ContentScope receiver, so it uses the mask 3 and
            // skips on the value 2.
            TextViews.Text(
                StringResources.resolve(composerImpl, AppResources.string.mod_ban),
                null, getCText(composerImpl, 0), 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                composerImpl, 0, 0, 131066
            )
        } else {
            composerImpl.skipToGroupEnd()
        }
    }, false)

    internal val `lambda$-404900980`: (Composer, Int) -> Any? = TrackedLambda(-404900980, { composer: Composer, changed: Int ->
        val needsCompose = (changed and 3) != 2
        val changedBit = changed and 1
        val composerImpl = composer as ComposerImpl
        if (composerImpl.shouldExecute(changedBit, needsCompose)) {
            // The relogin_short label is tinted by getCText. It has the same argument and flag
            // layout as the cancel labels.
            TextViews.Text(
                StringResources.resolve(composerImpl, AppResources.string.relogin_short),
                null, getCText(composerImpl, 0), 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                composerImpl, 0, 0, 131066
            )
        } else {
            composerImpl.skipToGroupEnd()
        }
    }, false)
}
