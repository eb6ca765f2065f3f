// Stand-in for RootEncoder's com.pedro.library.view.RenderErrorCallback (not served).
package com.pedro.library.view

interface RenderErrorCallback {
    fun onRenderError(error: RuntimeException)
}
