/*
 * Sorts by Cam focal length, ascending; any element that is not a Cam fails the cast and throws.
 */
package com.cyterex.app

/** Sorterer kameraer etter brennvidde. */
class StreamEngineAvailableCamerasInlinedSortedByClosure<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int =
        compareValues((a as Cam).focal, (b as Cam).focal)
}
