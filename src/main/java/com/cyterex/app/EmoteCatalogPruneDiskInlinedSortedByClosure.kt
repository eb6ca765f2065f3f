package com.cyterex.app

import java.io.File

/** Sorterer filer efter lastModified, ældste først. */
class EmoteCatalogPruneDiskInlinedSortedByClosure<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int =
        (a as File).lastModified().compareTo((b as File).lastModified())
}
