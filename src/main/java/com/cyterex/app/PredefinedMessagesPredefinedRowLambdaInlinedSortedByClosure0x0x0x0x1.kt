/*
 * Compares two values as MessageTag by ordinal. A null or non-MessageTag argument fails the cast.
 */
package com.cyterex.app

import java.util.Comparator

internal class PredefinedMessagesPredefinedRowLambdaInlinedSortedByClosure0x0x0x0x1<T : Any?> : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int =
            compareValues((a as MessageTag).ordinal, (b as MessageTag).ordinal)
}
