/*
 * Holds a fixed set of composable bodies for the widget screens. Each body is stored in an
 * internal field that wraps one private render function in ComposableLambdaImpl, together with an
 * integer key. Every body casts the Composer to ComposerImpl and passes bits of `changed` to
 * shouldExecute. It then either emits Text, Icon and Spacer calls or calls skipToGroupEnd. Bodies
 * take a ContentScope, a LazyItemScope or no scope, and the scope-less ones test different bits of
 * `changed`. The only shared mutable state is StorefrontIconProvider.cachedIcon, which the
 * storefront body fills on its first run and reads on later runs.
 */
package com.cyterex.app

import a6.PathBuilder
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.SizeKt
import app.codec.MlIcons
import app.codec.StringResources
import app.math.CloseIcons2
import app.math.DeleteIconProvider
import app.math.DpUtils
import app.math.StorefrontIconProvider
import b0.ComposableLambdaImpl
import B.LazyItemScope
import f0.ModifierCompanion
import m0.ColorDefaults
import m0.SolidBrush
import Q.IconKt
import Q.TextKt
import S0.FontWeight
import s0.Icon
import s0.IconBuilder
import s0.IconDefaults
import T.Composer
import T.ComposerImpl
import z.ContentScope
import z.SpacerKt

/**
 * Cached composable lambdas used by the widget screens: button labels, section titles,
 * gallery list items and icons.
 */
object `ComposableSingletons$WidgetsKt` {

    /**
     * Each field pairs a fixed key with exactly one private body, and the key equals the number in
     * the field name. A leading underscore in the name stands for a minus sign, so
     * lambda$_1972816557 uses -1972816557. This field wraps showCloseIconButton, which is declared
     * further down with no field beside it.
     */
    internal val `lambda$1553539032`: (Composer, Int) -> Unit = ComposableLambdaImpl(1553539032, { composer: Composer, changed: Int -> showCloseIconButton(composer, changed) }, false)
    /**
     * Bodies that take a ContentScope, like this one, test `changed` against 0x11. The scope-less
     * bodies, like the one above, test it against 0x03.
     */
    internal val `lambda$1972400844`: (ContentScope, Composer, Int) -> Unit = ComposableLambdaImpl(1972400844, { scope: ContentScope, composer: Composer, changed: Int -> showImageClearButton(scope, composer, changed) }, false)
    /**
     * LazyItemScope bodies use the same 0x11 test as the ContentScope bodies.
     */
    internal val `lambda$_1972816557`: (LazyItemScope, Composer, Int) -> Unit = ComposableLambdaImpl(-1972816557, { scope: LazyItemScope, composer: Composer, changed: Int -> showEmptyItem(scope, composer, changed) }, false)

    /**
     * Renders the widgets_empty message at 14 sp. The colour comes from getWDim, the same one the
     * help and channel list items use.
     */
    private fun showEmptyItem(scope: LazyItemScope, composer: Composer, changed: Int) {
        // The cast throws ClassCastException if the runtime Composer is some other implementation.
        // The same holds in every body below.
        val composerImpl = composer as ComposerImpl
        // shouldExecute gets the low bit of `changed` and whether bits 0x11 differ from exactly
        // 16. For changed = 16 the arguments are (0, false), since 16 and 0x11 = 16. For changed =
        // 17 they are (1, true).
        if (composerImpl.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
            // The last argument is 131058, which is 131070 minus 4 and 8. Here the third and
            // fourth positions carry getWDim's result and the 14 sp size, while labels that leave
            // both at 0L end with 131070. Throughout this file, bit 2^i is cleared for each
            // position i, counted from zero, that receives a value.
            TextKt.Text(
                StringResources.stringResource(composerImpl, R.string.widgets_empty),
                null,
                getWDim(composerImpl, 0),
                DpUtils.sp(14),
                null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                composerImpl, 3072, 0, 131058
            )
        } else {
            // On this path no Text call is made, so nothing is emitted for this body.
            composerImpl.skipToGroupEnd()
        }
    }

    /**
     * Shows the widget_image_clear label with every style argument left at its default. That is
     * why its final value is the full 131070.
     */
    private fun showImageClearButton(scope: ContentScope, composer: Composer, changed: Int) {
        val composerImpl = composer as ComposerImpl
        if (composerImpl.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
            TextKt.Text(StringResources.stringResource(composerImpl, R.string.widget_image_clear), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 131070)
        } else {
            composerImpl.skipToGroupEnd()
        }
    }
    internal val `lambda$2145457506`: (ContentScope, Composer, Int) -> Unit = ComposableLambdaImpl(2145457506, { scope: ContentScope, composer: Composer, changed: Int -> showCloseButton(scope, composer, changed) }, false)

    /**
     * Uses R.string.close. The close icon body further down uses widget_close instead, so changing
     * one string does not change the other.
     */
    private fun showCloseButton(scope: ContentScope, composer: Composer, changed: Int) {
        val composerImpl = composer as ComposerImpl
        if (composerImpl.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
            TextKt.Text(StringResources.stringResource(composerImpl, R.string.close), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 131070)
        } else {
            composerImpl.skipToGroupEnd()
        }
    }
    internal val `lambda$1648498648`: (ContentScope, Composer, Int) -> Unit = ComposableLambdaImpl(1648498648, { scope: ContentScope, composer: Composer, changed: Int -> showStorefrontButton(scope, composer, changed) }, false)

    /**
     * Emits three things in order inside the content scope: the storefront icon, a 6-wide spacer,
     * then the widgets_gallery label.
     */
    private fun showStorefrontButton(scope: ContentScope, composer: Composer, changed: Int) {
        val composerImpl = composer as ComposerImpl
        if (composerImpl.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
            // The storefront icon is built once and cached for later compositions.
            var icon: Icon? = StorefrontIconProvider.cachedIcon
            // While the shared cache is null, the icon is built from scratch. Once the store below
            // runs, later calls skip this whole block and reuse the same Icon.
            if (icon == null) {
                // The builder is named "Filled.Storefront"; the path is added to it and it is
                // built before the icon is cached.
                val builder = IconBuilder("Filled.Storefront", false)
                val tint = IconDefaults.defaultTint
                // This single SolidBrush fill is handed to addPath for the whole outline, so all
                // six subpaths share one fill.
                val brush = SolidBrush(ColorDefaults.iconFill)
                val path = PathBuilder()
                // The outline is six closed subpaths, each opened by moveTo and ended by close().
                // This first one is the largest shape.
                path.moveTo(21.9f, 8.89f)
                // Relative commands offset from the current point. From (21.9, 8.89), the offset
                // (-1.05, -4.37) lands on (20.85, 4.52).
                path.lineToRelative(-1.05f, -4.37f)
                // The end offset (-1.91, -1.52) takes the point from (20.85, 4.52) to (18.94,
                // 3.0). horizontalLineTo(5.05) then runs along y = 3.0 to (5.05, 3.0), where the
                // absolute curveTo below starts.
                path.curveToRelative(-0.22f, -0.9f, -1.0f, -1.52f, -1.91f, -1.52f)
                path.horizontalLineTo(5.05f)
                path.curveTo(4.15f, 3.0f, 3.36f, 3.63f, 3.15f, 4.52f)
                path.lineTo(2.1f, 8.89f)
                path.curveToRelative(-0.24f, 1.02f, -0.02f, 2.06f, 0.62f, 2.88f)
                path.curveTo(2.8f, 11.88f, 2.91f, 11.96f, 3.0f, 12.06f)
                // The previous curveTo ended at (3.0, 12.06), so this vertical line drops to (3.0,
                // 19.0).
                path.verticalLineTo(19.0f)
                path.curveToRelative(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
                // Worked through: the curve ends at (5, 21), this goes to (19, 21), and the next
                // curve ends at (21, 19). The vertical -6.94 then reaches (21, 12.06), the same
                // height where the left side began its straight edge.
                path.horizontalLineToRelative(14.0f)
                path.curveToRelative(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
                path.verticalLineToRelative(-6.94f)
                path.curveToRelative(0.09f, -0.09f, 0.2f, -0.18f, 0.28f, -0.28f)
                path.curveTo(21.92f, 10.96f, 22.15f, 9.91f, 21.9f, 8.89f)
                path.close()
                // The next four subpaths are smaller shapes along the top. This one closes exactly
                // on its start point, (18.91, 4.99).
                path.moveTo(18.91f, 4.99f)
                path.lineToRelative(1.05f, 4.37f)
                path.curveToRelative(0.1f, 0.42f, 0.01f, 0.84f, -0.25f, 1.17f)
                path.curveTo(19.57f, 10.71f, 19.27f, 11.0f, 18.77f, 11.0f)
                path.curveToRelative(-0.61f, 0.0f, -1.14f, -0.49f, -1.21f, -1.14f)
                path.lineTo(16.98f, 5.0f)
                path.lineTo(18.91f, 4.99f)
                path.close()
                // Starts at (13, 5). The final verticalLineTo(5.0) keeps x at 13.0, so it lands
                // back on the start before close().
                path.moveTo(13.0f, 5.0f)
                path.horizontalLineToRelative(1.96f)
                path.lineToRelative(0.54f, 4.52f)
                path.curveToRelative(0.05f, 0.39f, -0.07f, 0.78f, -0.33f, 1.07f)
                path.curveTo(14.95f, 10.85f, 14.63f, 11.0f, 14.22f, 11.0f)
                path.curveTo(13.55f, 11.0f, 13.0f, 10.41f, 13.0f, 9.69f)
                path.verticalLineTo(5.0f)
                path.close()
                path.moveTo(8.49f, 9.52f)
                path.lineTo(9.04f, 5.0f)
                path.horizontalLineTo(11.0f)
                path.verticalLineToRelative(4.69f)
                path.curveTo(11.0f, 10.41f, 10.45f, 11.0f, 9.71f, 11.0f)
                path.curveToRelative(-0.34f, 0.0f, -0.65f, -0.15f, -0.89f, -0.41f)
                path.curveTo(8.57f, 10.3f, 8.45f, 9.91f, 8.49f, 9.52f)
                path.close()
                path.moveTo(4.04f, 9.36f)
                path.lineTo(5.05f, 5.0f)
                path.horizontalLineToRelative(1.97f)
                path.lineTo(6.44f, 9.86f)
                path.curveTo(6.36f, 10.51f, 5.84f, 11.0f, 5.23f, 11.0f)
                path.curveToRelative(-0.49f, 0.0f, -0.8f, -0.29f, -0.93f, -0.47f)
                path.curveTo(4.03f, 10.21f, 3.94f, 9.78f, 4.04f, 9.36f)
                path.close()
                // The last subpath starts at (5, 19) and rises 6.03 to y = 12.97. It then runs a
                // chain of relative curves along y ≈ 13. It finishes with verticalLineTo(19.0) and
                // horizontalLineTo(5.0), which returns to the start point.
                path.moveTo(5.0f, 19.0f)
                path.verticalLineToRelative(-6.03f)
                path.curveTo(5.08f, 12.98f, 5.15f, 13.0f, 5.23f, 13.0f)
                path.curveToRelative(0.87f, 0.0f, 1.66f, -0.36f, 2.24f, -0.95f)
                path.curveToRelative(0.6f, 0.6f, 1.4f, 0.95f, 2.31f, 0.95f)
                path.curveToRelative(0.87f, 0.0f, 1.65f, -0.36f, 2.23f, -0.93f)
                path.curveToRelative(0.59f, 0.57f, 1.39f, 0.93f, 2.29f, 0.93f)
                path.curveToRelative(0.84f, 0.0f, 1.64f, -0.35f, 2.24f, -0.95f)
                path.curveToRelative(0.58f, 0.59f, 1.37f, 0.95f, 2.24f, 0.95f)
                path.curveToRelative(0.08f, 0.0f, 0.15f, -0.02f, 0.23f, -0.03f)
                path.verticalLineTo(19.0f)
                path.horizontalLineTo(5.0f)
                path.close()
                // All six subpaths go in through one addPath call, using path.nodes and the brush
                // above.
                IconBuilder.addPath(builder, path.nodes, brush)
                // build() is called only after the path has been added, so the cached Icon already
                // contains the full outline.
                icon = builder.build()
                // The cache is assigned only after build() returns, so it holds either null or a
                // finished icon.
                StorefrontIconProvider.cachedIcon = icon
            }
            // The second argument is null here. The delete and close icon bodies pass a string
            // resource in that slot, and they end with 4 rather than 12 because they also supply
            // the fourth argument.
            IconKt.Icon(icon, null, null, 0L, composerImpl, 48, 12)
            // The 6-wide spacer separates icon and label; the add button below uses the same
            // width.
            SpacerKt.Spacer(composerImpl, SizeKt.width(ModifierCompanion.INSTANCE, 6f))
            TextKt.Text(StringResources.stringResource(composerImpl, R.string.widgets_gallery), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 131070)
        } else {
            composerImpl.skipToGroupEnd()
        }
    }
    internal val `lambda$_1639276625`: (ContentScope, Composer, Int) -> Unit = ComposableLambdaImpl(-1639276625, { scope: ContentScope, composer: Composer, changed: Int -> showAddIconButton(scope, composer, changed) }, false)

    /**
     * Same layout as the storefront body: the icon comes from MlIcons.getAddIcon(), with no
     * caching done here, followed by the widgets_add label.
     */
    private fun showAddIconButton(scope: ContentScope, composer: Composer, changed: Int) {
        val composerImpl = composer as ComposerImpl
        if (composerImpl.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
            IconKt.Icon(MlIcons.getAddIcon(), null, null, 0L, composerImpl, 48, 12)
            SpacerKt.Spacer(composerImpl, SizeKt.width(ModifierCompanion.INSTANCE, 6f))
            TextKt.Text(StringResources.stringResource(composerImpl, R.string.widgets_add), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 131070)
        } else {
            composerImpl.skipToGroupEnd()
        }
    }
    internal val `lambda$255471296`: (Composer, Int) -> Unit = ComposableLambdaImpl(255471296, { composer: Composer, changed: Int -> showAddButton(composer, changed) }, false)

    /**
     * Shows the same widgets_add label as the body above, but with no icon and no scope.
     */
    private fun showAddButton(composer: Composer, changed: Int) {
        val composerImpl = composer as ComposerImpl
        // Scope-less bodies test `changed` against 0x03. For changed = 2 the arguments are (0,
        // false); for changed = 3 they are (1, true).
        if (composerImpl.shouldExecute(changed and 0x01, (changed and 0x03) != 0x02)) {
            TextKt.Text(StringResources.stringResource(composerImpl, R.string.widgets_add), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 131070)
        } else {
            composerImpl.skipToGroupEnd()
        }
    }
    internal val `lambda$_317343567`: (ContentScope, Composer, Int) -> Unit = ComposableLambdaImpl(-317343567, { scope: ContentScope, composer: Composer, changed: Int -> showDecrementButton(scope, composer, changed) }, false)

    private fun showDecrementButton(scope: ContentScope, composer: Composer, changed: Int) {
        val composerImpl = composer as ComposerImpl
        if (composerImpl.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
            // The literal strings here and in the increment body pass 6 in the slot where
            // resource-backed labels pass 0.
            TextKt.Text("\u22121", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composerImpl, 6, 0, 131070)
        } else {
            composerImpl.skipToGroupEnd()
        }
    }
    internal val `lambda$_1282353176`: (ContentScope, Composer, Int) -> Unit = ComposableLambdaImpl(-1282353176, { scope: ContentScope, composer: Composer, changed: Int -> showIncrementButton(scope, composer, changed) }, false)

    /**
     * Counterpart of the decrement body; shows "+1" with an ASCII plus sign.
     */
    private fun showIncrementButton(scope: ContentScope, composer: Composer, changed: Int) {
        val composerImpl = composer as ComposerImpl
        if (composerImpl.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
            TextKt.Text("+1", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composerImpl, 6, 0, 131070)
        } else {
            composerImpl.skipToGroupEnd()
        }
    }
    internal val `lambda$1315657668`: (ContentScope, Composer, Int) -> Unit = ComposableLambdaImpl(1315657668, { scope: ContentScope, composer: Composer, changed: Int -> showStartButton(scope, composer, changed) }, false)

    /**
     * Shows widget_start. showLaunchButton further down renders identical output under a different
     * key.
     */
    private fun showStartButton(scope: ContentScope, composer: Composer, changed: Int) {
        val composerImpl = composer as ComposerImpl
        if (composerImpl.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
            TextKt.Text(StringResources.stringResource(composerImpl, R.string.widget_start), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 131070)
        } else {
            composerImpl.skipToGroupEnd()
        }
    }
    internal val `lambda$1339531210`: (ContentScope, Composer, Int) -> Unit = ComposableLambdaImpl(1339531210, { scope: ContentScope, composer: Composer, changed: Int -> showResetLabel(scope, composer, changed) }, false)

    /**
     * Three bodies (this one, showResetButton and showResetButtonSmall) render the same
     * widget_reset label with default styling. Each has its own field, so editing one leaves the
     * others unchanged.
     */
    private fun showResetLabel(scope: ContentScope, composer: Composer, changed: Int) {
        val composerImpl = composer as ComposerImpl
        if (composerImpl.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
            TextKt.Text(StringResources.stringResource(composerImpl, R.string.widget_reset), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 131070)
        } else {
            composerImpl.skipToGroupEnd()
        }
    }
    internal val `lambda$1117408721`: (ContentScope, Composer, Int) -> Unit = ComposableLambdaImpl(1117408721, { scope: ContentScope, composer: Composer, changed: Int -> showResetButton(scope, composer, changed) }, false)

    private fun showResetButton(scope: ContentScope, composer: Composer, changed: Int) {
        val composerImpl = composer as ComposerImpl
        if (composerImpl.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
            TextKt.Text(StringResources.stringResource(composerImpl, R.string.widget_reset), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 131070)
        } else {
            composerImpl.skipToGroupEnd()
        }
    }
    internal val `lambda$_56687383`: (ContentScope, Composer, Int) -> Unit = ComposableLambdaImpl(-56687383, { scope: ContentScope, composer: Composer, changed: Int -> showResetButtonSmall(scope, composer, changed) }, false)

    /**
     * Despite the name, no size is set here; the text call matches the other two reset bodies
     * exactly.
     */
    private fun showResetButtonSmall(scope: ContentScope, composer: Composer, changed: Int) {
        val composerImpl = composer as ComposerImpl
        if (composerImpl.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
            TextKt.Text(StringResources.stringResource(composerImpl, R.string.widget_reset), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 131070)
        } else {
            composerImpl.skipToGroupEnd()
        }
    }
    internal val `lambda$_1137987814`: (LazyItemScope, Composer, Int) -> Unit = ComposableLambdaImpl(-1137987814, { scope: LazyItemScope, composer: Composer, changed: Int -> showWebNeedsChannelItem(scope, composer, changed) }, false)

    /**
     * Shows gallery_web_needs_channel at 12 sp, in the getWDim colour shared with the help item.
     */
    private fun showWebNeedsChannelItem(scope: LazyItemScope, composer: Composer, changed: Int) {
        val composerImpl = composer as ComposerImpl
        if (composerImpl.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
            TextKt.Text(
                StringResources.stringResource(composerImpl, R.string.gallery_web_needs_channel),
                null,
                getWDim(composerImpl, 0),
                DpUtils.sp(12),
                null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                composerImpl, 3072, 0, 131058
            )
        } else {
            composerImpl.skipToGroupEnd()
        }
    }
    internal val `lambda$473632758`: (LazyItemScope, Composer, Int) -> Unit = ComposableLambdaImpl(473632758, { scope: LazyItemScope, composer: Composer, changed: Int -> showGallerySetsItem(scope, composer, changed) }, false)

    /**
     * Renders a section heading. The four styling values are read into locals first, then passed
     * as modifier, colour, size and weight.
     */
    private fun showGallerySetsItem(scope: LazyItemScope, composer: Composer, changed: Int) {
        val composerImpl = composer as ComposerImpl
        if (composerImpl.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
            val text = StringResources.stringResource(composerImpl, R.string.gallery_sets)
            val color = getWText(composerImpl, 0)
            val fontSize = DpUtils.sp(14)
            val fontWeight = FontWeight.headingWeight
            // Its final value, 131024, is 131070 minus 46, where 46 = 2 + 4 + 8 + 32. Those bits
            // match positions 1, 2, 3 and 5, the ones given values here; position 4 stays null.
            TextKt.Text(
                text,
                // Only the top padding is set; the mask leaves start, end and bottom at their defaults.
                PaddingKt.padding(ModifierCompanion.INSTANCE, 0.0f, 6.0f, 0.0f, 0.0f, 13),
                color,
                fontSize,
                null,
                fontWeight,
                null, 0L, null, 0L, 0, false, 0, 0, null,
                composerImpl, 199728, 0, 131024
            )
        } else {
            composerImpl.skipToGroupEnd()
        }
    }
    internal val `lambda$1504821730`: (Composer, Int) -> Unit = ComposableLambdaImpl(1504821730, { composer: Composer, changed: Int -> showDeleteButton(composer, changed) }, false)

    /**
     * Draws the delete icon with a widget_delete description and a getWDim tint. No text is
     * emitted.
     */
    private fun showDeleteButton(composer: Composer, changed: Int) {
        val composerImpl = composer as ComposerImpl
        if (composerImpl.shouldExecute(changed and 0x01, (changed and 0x03) != 0x02)) {
            // Only the modifier slot is left defaulted, hence the final 4.
            IconKt.Icon(
                DeleteIconProvider.getDeleteIcon(),
                StringResources.stringResource(composerImpl, R.string.widget_delete),
                null,
                getWDim(composerImpl, 0),
                composerImpl, 0, 4
            )
        } else {
            composerImpl.skipToGroupEnd()
        }
    }
    internal val `lambda$_1320836609`: (LazyItemScope, Composer, Int) -> Unit = ComposableLambdaImpl(-1320836609, { scope: LazyItemScope, composer: Composer, changed: Int -> showHelpItem(scope, composer, changed) }, false)

    /**
     * Shows gallery_help at 12 sp, styled like the channel notice above.
     */
    private fun showHelpItem(scope: LazyItemScope, composer: Composer, changed: Int) {
        val composerImpl = composer as ComposerImpl
        if (composerImpl.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
            TextKt.Text(
                StringResources.stringResource(composerImpl, R.string.gallery_help),
                null,
                getWDim(composerImpl, 0),
                DpUtils.sp(12),
                null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                composerImpl, 3072, 0, 131058
            )
        } else {
            composerImpl.skipToGroupEnd()
        }
    }
    internal val `lambda$_1531858121`: (LazyItemScope, Composer, Int) -> Unit = ComposableLambdaImpl(-1531858121, { scope: LazyItemScope, composer: Composer, changed: Int -> showGalleryWebItem(scope, composer, changed) }, false)

    /**
     * Styled like the gallery sets heading (top padding of 6, getWText colour, 14 sp, heading
     * weight), with the gallery_web text.
     */
    private fun showGalleryWebItem(scope: LazyItemScope, composer: Composer, changed: Int) {
        val composerImpl = composer as ComposerImpl
        if (composerImpl.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
            val text = StringResources.stringResource(composerImpl, R.string.gallery_web)
            val color = getWText(composerImpl, 0)
            val fontSize = DpUtils.sp(14)
            val fontWeight = FontWeight.headingWeight
            TextKt.Text(
                text,
                // Only the top padding is set; the mask leaves start, end and bottom at their defaults.
                PaddingKt.padding(ModifierCompanion.INSTANCE, 0.0f, 6.0f, 0.0f, 0.0f, 13),
                color,
                fontSize,
                null,
                fontWeight,
                null, 0L, null, 0L, 0, false, 0, 0, null,
                composerImpl, 199728, 0, 131024
            )
        } else {
            composerImpl.skipToGroupEnd()
        }
    }
    internal val `lambda$61407209`: (Composer, Int) -> Unit = ComposableLambdaImpl(61407209, { composer: Composer, changed: Int -> showGalleryButton(composer, changed) }, false)

    /**
     * Shows the widgets_gallery text alone. The storefront body shows the same text after an icon.
     */
    private fun showGalleryButton(composer: Composer, changed: Int) {
        val composerImpl = composer as ComposerImpl
        if (composerImpl.shouldExecute(changed and 0x01, (changed and 0x03) != 0x02)) {
            TextKt.Text(StringResources.stringResource(composerImpl, R.string.widgets_gallery), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 131070)
        } else {
            composerImpl.skipToGroupEnd()
        }
    }
    internal val `lambda$1537780157`: (ContentScope, Composer, Int) -> Unit = ComposableLambdaImpl(1537780157, { scope: ContentScope, composer: Composer, changed: Int -> showLaunchButton(scope, composer, changed) }, false)

    /**
     * Same output as showStartButton: a widget_start label with default styling.
     */
    private fun showLaunchButton(scope: ContentScope, composer: Composer, changed: Int) {
        val composerImpl = composer as ComposerImpl
        if (composerImpl.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
            TextKt.Text(StringResources.stringResource(composerImpl, R.string.widget_start), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 131070)
        } else {
            composerImpl.skipToGroupEnd()
        }
    }
    internal val `lambda$240772060`: (Composer, Int) -> Unit = ComposableLambdaImpl(240772060, { composer: Composer, changed: Int -> showTextLabelTitle(composer, changed) }, false)

    /**
     * Shows widget_text_label at 11 sp. The final 131062 is 131070 minus 8, because only the size
     * is supplied. showTextLabelHeader and showTextLabel render exactly the same call.
     */
    private fun showTextLabelTitle(composer: Composer, changed: Int) {
        val composerImpl = composer as ComposerImpl
        if (composerImpl.shouldExecute(changed and 0x01, (changed and 0x03) != 0x02)) {
            TextKt.Text(
                StringResources.stringResource(composerImpl, R.string.widget_text_label),
                null,
                0L,
                DpUtils.sp(11),
                null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                composerImpl, 3072, 0, 131062
            )
        } else {
            composerImpl.skipToGroupEnd()
        }
    }
    internal val `lambda$_1465357542`: (Composer, Int) -> Unit = ComposableLambdaImpl(-1465357542, { composer: Composer, changed: Int -> showQrUrlLabel(composer, changed) }, false)

    /**
     * Shows widget_qr_url in the same 11 sp style as the other small titles.
     */
    private fun showQrUrlLabel(composer: Composer, changed: Int) {
        val composerImpl = composer as ComposerImpl
        if (composerImpl.shouldExecute(changed and 0x01, (changed and 0x03) != 0x02)) {
            TextKt.Text(
                StringResources.stringResource(composerImpl, R.string.widget_qr_url),
                null,
                0L,
                DpUtils.sp(11),
                null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                composerImpl, 3072, 0, 131062
            )
        } else {
            composerImpl.skipToGroupEnd()
        }
    }

    /**
     * Draws the close icon from CloseIcons2 with a widget_close description. Its tint comes from
     * getWText, while the delete icon uses getWDim.
     */
    private fun showCloseIconButton(composer: Composer, changed: Int) {
        val composerImpl = composer as ComposerImpl
        if (composerImpl.shouldExecute(changed and 0x01, (changed and 0x03) != 0x02)) {
            val icon = CloseIcons2.getCloseIcon()
            IconKt.Icon(
                icon,
                StringResources.stringResource(composerImpl, R.string.widget_close),
                null,
                getWText(composerImpl, 0),
                composerImpl, 0, 4
            )
        } else {
            composerImpl.skipToGroupEnd()
        }
    }
    internal val `lambda$_1075720775`: (ContentScope, Composer, Int) -> Unit = ComposableLambdaImpl(-1075720775, { scope: ContentScope, composer: Composer, changed: Int -> showCancelButton(scope, composer, changed) }, false)

    /**
     * Shows R.string.cancel with default styling.
     */
    private fun showCancelButton(scope: ContentScope, composer: Composer, changed: Int) {
        val composerImpl = composer as ComposerImpl
        if (composerImpl.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
            TextKt.Text(StringResources.stringResource(composerImpl, R.string.cancel), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 131070)
        } else {
            composerImpl.skipToGroupEnd()
        }
    }
    internal val `lambda$2014401702`: (ContentScope, Composer, Int) -> Unit = ComposableLambdaImpl(2014401702, { scope: ContentScope, composer: Composer, changed: Int -> showTestEventButton(scope, composer, changed) }, false)

    /**
     * Shows widgets_test_event at 13 sp, the only 13 sp label here. The size is the only value
     * supplied, so the call ends with 131062.
     */
    private fun showTestEventButton(scope: ContentScope, composer: Composer, changed: Int) {
        val composerImpl = composer as ComposerImpl
        if (composerImpl.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
            TextKt.Text(StringResources.stringResource(composerImpl, R.string.widgets_test_event), null, 0L, DpUtils.sp(13), null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composerImpl, 3072, 0, 131062)
        } else {
            composerImpl.skipToGroupEnd()
        }
    }
    internal val `lambda$1535190907`: (Composer, Int) -> Unit = ComposableLambdaImpl(1535190907, { composer: Composer, changed: Int -> showGoalTitle(composer, changed) }, false)

    /**
     * Shows widget_goal_title in the shared 11 sp title style.
     */
    private fun showGoalTitle(composer: Composer, changed: Int) {
        val composerImpl = composer as ComposerImpl
        if (composerImpl.shouldExecute(changed and 0x01, (changed and 0x03) != 0x02)) {
            TextKt.Text(
                StringResources.stringResource(composerImpl, R.string.widget_goal_title),
                null,
                0L,
                DpUtils.sp(11),
                null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                composerImpl, 3072, 0, 131062
            )
        } else {
            composerImpl.skipToGroupEnd()
        }
    }
    internal val `lambda$_170938695`: (Composer, Int) -> Unit = ComposableLambdaImpl(-170938695, { composer: Composer, changed: Int -> showTextLabelHeader(composer, changed) }, false)

    /**
     * Identical to showTextLabelTitle and showTextLabel: widget_text_label at 11 sp.
     */
    private fun showTextLabelHeader(composer: Composer, changed: Int) {
        val composerImpl = composer as ComposerImpl
        if (composerImpl.shouldExecute(changed and 0x01, (changed and 0x03) != 0x02)) {
            TextKt.Text(
                StringResources.stringResource(composerImpl, R.string.widget_text_label),
                null,
                0L,
                DpUtils.sp(11),
                null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                composerImpl, 3072, 0, 131062
            )
        } else {
            composerImpl.skipToGroupEnd()
        }
    }
    internal val `lambda$_126488141`: (Composer, Int) -> Unit = ComposableLambdaImpl(-126488141, { composer: Composer, changed: Int -> showTextLabel(composer, changed) }, false)

    /**
     * The third copy of the widget_text_label title; its output matches the two above.
     */
    private fun showTextLabel(composer: Composer, changed: Int) {
        val composerImpl = composer as ComposerImpl
        if (composerImpl.shouldExecute(changed and 0x01, (changed and 0x03) != 0x02)) {
            TextKt.Text(
                StringResources.stringResource(composerImpl, R.string.widget_text_label),
                null,
                0L,
                DpUtils.sp(11),
                null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                composerImpl, 3072, 0, 131062
            )
        } else {
            composerImpl.skipToGroupEnd()
        }
    }
    internal val `lambda$1123480152`: (Composer, Int) -> Unit = ComposableLambdaImpl(1123480152, { composer: Composer, changed: Int -> showBingoTitle(composer, changed) }, false)

    /**
     * Shows widget_bingo_title in the same 11 sp style as the other widget titles.
     */
    private fun showBingoTitle(composer: Composer, changed: Int) {
        val composerImpl = composer as ComposerImpl
        if (composerImpl.shouldExecute(changed and 0x01, (changed and 0x03) != 0x02)) {
            TextKt.Text(
                StringResources.stringResource(composerImpl, R.string.widget_bingo_title),
                null,
                0L,
                DpUtils.sp(11),
                null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                composerImpl, 3072, 0, 131062
            )
        } else {
            composerImpl.skipToGroupEnd()
        }
    }
}
