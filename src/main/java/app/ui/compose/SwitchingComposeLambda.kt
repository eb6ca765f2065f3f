/*
 * Each public constructor fixes kind to 0, 1 or 2 and packs its arguments into the untyped action,
 * first, second, third and fourth slots in its own order; invoke casts them back in that same
 * order. Changing a constructor's slot order without changing the matching when branch makes a
 * cast fail at runtime with ClassCastException.
 */
package app.ui.compose

import kotlin.jvm.internal.Lambda

/**
 * Restart lambda shared by three composables; [kind] selects which one is invoked again.
 */
@Suppress("UNCHECKED_CAST")
class SwitchingComposeLambda private constructor(
    private val kind: Int,
    private val action: Any?,
    private val first: Any?,
    private val enabled: Boolean,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Function2<*, *, *>,
    private val changed: Int
) : Lambda<Unit>(2), (T.l_2, Int) -> Unit {

    /**
     * kind 0 layout: action holds onClick, first modifier, second option, third style, fourth
     * content.
     */
    constructor(
        onClick: () -> Unit,
        modifier: f0.r_2,
        enabled: Boolean,
        option: m0.I_2,
        style: ButtonStyle,
        content: (T.l_2, Int) -> Unit,
        changed: Int
    ) : this(0, onClick, modifier, enabled, option, style, content, changed)

    /**
     * kind 1 layout: action holds onClick, and the four b0.d_2 values keep their order in first
     * through fourth.
     */
    constructor(
        first: b0.d_2,
        second: b0.d_2,
        third: b0.d_2,
        fourth: b0.d_2,
        enabled: Boolean,
        onClick: () -> Unit,
        changed: Int
    ) : this(1, onClick, first, enabled, second, third, fourth, changed)

    /**
     * kind 2 layout: action holds owner, first modifier, second option, and third and fourth the
     * two b0.d_2 values.
     */
    constructor(
        modifier: f0.r_2,
        owner: LoadOwner,
        enabled: Boolean,
        option: x.k_2,
        first: b0.d_2,
        second: b0.d_2,
        changed: Int
    ) : this(2, owner, modifier, enabled, option, first, second, changed)

    /**
     * Every branch sets bit 0 of the stored changed before B; changedFlags is never read.
     */
    override fun invoke(composer: T.l_2, changedFlags: Int) {
        // Any kind other than 0 or 1 takes the LoadContent branch; of those, the constructors only
        // produce 2.
        when (kind) {
            0 -> {
                val flags = T.b_2.B(changed or 1)
                val style = third as ButtonStyle
                ButtonWithContentImpl(
                    action as () -> Unit,
                    first as f0.r_2,
                    enabled,
                    second as m0.I_2,
                    style,
                    fourth as (T.l_2, Int) -> Unit,
                    composer,
                    flags
                )
            }
            1 -> {
                val flags = T.b_2.B(changed or 1)
                LayoutKt.Layout(
                    first as b0.d_2,
                    second as b0.d_2,
                    third as b0.d_2,
                    fourth as b0.d_2,
                    enabled,
                    action as () -> Unit,
                    composer,
                    flags
                )
            }
            else -> {
                val flags = T.b_2.B(changed or 1)
                val firstSlot = third as b0.d_2
                val secondSlot = fourth as b0.d_2
                val owner = action as LoadOwner
                val isEnabled = enabled
                val option = second as x.k_2
                LoadContentKt.LoadContent(first as f0.r_2, owner, isEnabled, option, firstSlot, secondSlot, composer, flags)
            }
        }
    }
}
