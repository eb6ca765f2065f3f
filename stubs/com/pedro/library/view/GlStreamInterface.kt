// Stand-in for RootEncoder's com.pedro.library.view.GlStreamInterface (not served): the stream's
// GL renderer, reduced to the filter it draws (the plain renderer draws no frames).
package com.pedro.library.view

import com.pedro.encoder.input.gl.render.filters.BaseFilterRender

class GlStreamInterface {
    @Volatile var filter: BaseFilterRender? = null
        private set

    fun setFilter(filterRender: BaseFilterRender) { filter = filterRender }

    fun clearFilters() { filter = null }
}
