/*
 * Reads ref afresh on each invocation and reinterprets its value by kind: it wraps a one-argument
 * function as ListContent or GridContent, calls a thunk for an IntValued, or casts the value to a
 * list, a Boolean or a ModelValue.
 */
package ui.widgets

import app.scroll.IntValued
import core.GridContent
import model.ModelValue
import runtime.MutableState
import runtime.State

/** value provider; dispatches by [kind] at call time */
class DeferredValueProvider(
    val kind: Int,
    val ref: MutableState<Any?>,
) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> {
            val k = ref.value as (Any?) -> Any?
            ListContent(k)
        }

        1 -> {
            val l = ref.value as (Any?) -> Any?
            GridContent(l)
        }

        2 -> {
            val h = ref.value as () -> Any?
            h() as IntValued
        }

        3 -> {
            val rows: State<*>? = ref
            // A null state value yields null.
            rows?.value as List<*>?
        }

        4 -> {
            val b = ref.value as Boolean
            b
        }

        else -> ref.value as ModelValue
    }
}
