package com.cyterex.app

import java.io.File
import java.util.Comparator

/** Sorterer cachefiler etter sist endret, nyeste først. */
class WeatherSourcePruneCacheInlinedSortedByDescendingClosure<T> : Comparator<File> {
    override fun compare(a: File, b: File): Int = b.lastModified().compareTo(a.lastModified())
}
