/*
 * Wraps one composable content block as a two-argument lambda, and mode chooses how that content
 * is emitted. Mode 0 emits it through LayoutComposables.content and mode 1 through
 * Surfaces.surface. Mode 2 places it inside a layout node, measured by
 * BoxPolicies.boxMeasurePolicy, that is built step by step on the composer. Mode 3 and every other
 * mode call it with a column scope or a row scope. The first argument must always be a Composer,
 * and where the second is read it is the changed-flags integer whose low two bits decide skipping.
 * Every mode returns Unit.
 */
package app.scroll

import composables.ComposableBlock as Content
import dimens.Spacing
import helpers.ComposeHelpers
import kotlin.jvm.internal.Lambda
import layoutbox.BoxPolicies
import layoutbox.ColumnScopeInstance
import layoutbox.RowScopeInstance
import material.Surfaces
import node.NodeSetters
import runtime.ComposeRuntime
import runtime.Composer
import runtime.ComposerImpl
import ui.Alignments
import ui.EmptyModifier
import ui.ModifierMaterializer

class ComposableLambda(
    val content: Content,
    val mode: Int,
    marker: Byte,
) : Lambda<Any?>(2), (Any?, Any?) -> Any? {

    // The middle argument is not stored; only the last one selects the mode.
    constructor(content: Content, flags: Int, mode: Int) : this(content, mode, 0)

    /**
     * Modes 0 and 1 ignore scope2, but every other mode casts it to Number, so there it must be a
     * non-null number.
     */
    override fun invoke(scope1: Any?, scope2: Any?): Any? {
        val scope1 = scope1 as Composer
        when (mode) {
            0 -> {
                val param = ComposeRuntime.updateChangedFlags(7)
                LayoutComposables.content(content, scope1, param)
            }

            1 -> Surfaces.surface(
                content,
                scope1,
                ComposeRuntime.updateChangedFlags(439)
            )

            2 -> {
                // Skips only when the low two bits equal 2 and the composer is skipping; for
                // example, changed = 6 gives 6 and 3 = 2, so the whole group is skipped and the
                // node is left as it is.
                if (((scope2 as Number).toInt() and 3) == 2) {
                    val composer = scope1 as ComposerImpl
                    if (composer.skipping()) {
                        composer.skipToGroupEnd()
                        return Unit
                    }
                }
                val modifier = androidx.compose.foundation.layout.c_2.b(
                    EmptyModifier.INSTANCE,
                    Spacing.defaultPadding,
                    0.0f,
                    2
                )
                val measurePolicy = BoxPolicies.boxMeasurePolicy(Alignments.defaultAlignment, false)
                val composer = scope1 as ComposerImpl
                val keyHash = composer.compoundKeyHash
                val locals = composer.currentLocals()
                val materialized = ModifierMaterializer.materialize(scope1, modifier)
                val factory = NodeSetters.factory
                // While inserting, a new node comes from the factory; on recomposition the
                // existing node is reused. In both cases the setters below then update that node.
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(factory)
                } else {
                    composer.useNode()
                }
                ComposeRuntime.applyUpdate(scope1, NodeSetters.setMeasurePolicy, measurePolicy)
                ComposeRuntime.applyUpdate(scope1, NodeSetters.setLocals, locals)
                val setKeyHash = NodeSetters.setCompositeKeyHash
                // The composite key hash is written only while inserting or when the remembered
                // value differs, so an unchanged node gets no redundant update.
                if (composer.inserting || composer.rememberedValue() != keyHash) {
                    ComposeHelpers.updateCompositeKeyHash(keyHash, composer, keyHash, setKeyHash)
                }
                ComposeRuntime.applyUpdate(scope1, NodeSetters.setModifier, materialized)
                // Content runs between startReusableNode and endNode, so anything it emits lands
                // inside this node; endNode must always follow.
                content.invoke(scope1, 0)
                composer.endNode(true)
            }

            3 -> {
                val changed = (scope2 as Number).toInt()
                val composer = scope1 as ComposerImpl
                // shouldExecute gets bit 0 and whether the low two bits differ from 2; when it
                // declines, the group is skipped, and otherwise content runs in column scope with
                // flags 6.
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    content.invokeScoped(ColumnScopeInstance.INSTANCE, composer, 6)
                } else {
                    composer.skipToGroupEnd()
                }
            }

            else -> {
                val changed = (scope2 as Number).toInt()
                val composer = scope1 as ComposerImpl
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    content.invokeScoped(RowScopeInstance.INSTANCE, composer, 6)
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
        return Unit
    }
}
