/*
 * Sorts regions largest area first by comparing b1's area against a1's.
 */
package com.cyterex.app

class DetectorHubRebuildLambdaInlinedSortedByDescendingClosure0x1<T> : kotlin.Comparator<Region> {
    override fun compare(a1: Region, b1: Region): Int = compareValues(b1.area, a1.area)
}
