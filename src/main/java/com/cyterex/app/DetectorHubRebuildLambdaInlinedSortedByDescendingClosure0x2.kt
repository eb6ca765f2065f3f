/*
 * Sorts regions largest area first by comparing b's area with a's.
 */
package com.cyterex.app

class DetectorHubRebuildLambdaInlinedSortedByDescendingClosure0x2<T> : kotlin.Comparator<Region> {
    override fun compare(a: Region, b: Region): Int = compareValues(b.area, a.area)
}
