// Stand-in for RootEncoder's com.pedro.library.view.GlStreamInterface (not served): the stream's
// GL renderer, reduced to the filters it draws, in drawing order (the plain renderer draws no frames).
package com.pedro.library.view

import com.pedro.encoder.input.gl.render.filters.BaseFilterRender
import java.util.concurrent.CopyOnWriteArrayList

class GlStreamInterface {
    private val list = CopyOnWriteArrayList<BaseFilterRender>()
    val filters: List<BaseFilterRender> get() = list.toList()
    /** The first filter drawn; null when none. */
    val filter: BaseFilterRender? get() = list.firstOrNull()

    /** Replaces the first filter (adds it when there is none). */
    @Synchronized fun setFilter(filterRender: BaseFilterRender) { if (list.isEmpty()) list.add(filterRender) else list[0] = filterRender }

    fun addFilter(filterRender: BaseFilterRender) { list.add(filterRender) }

    @Synchronized fun addFilter(filterPosition: Int, filterRender: BaseFilterRender) { list.add(filterPosition.coerceIn(0, list.size), filterRender) }

    fun removeFilter(filterRender: BaseFilterRender) { list.remove(filterRender) }

    fun filtersCount(): Int = list.size

    fun clearFilters() { list.clear() }
}
