/*
 * A GL render error is logged as a warning with its message under the "OneTapEngine" tag, and is
 * not rethrown.
 */
package com.cyterex.app

import android.util.Log
import com.pedro.library.view.RenderErrorCallback

/** Logger GL-render-feil som advarsel. */
class StreamEngineClosure2 : RenderErrorCallback {
    override fun onRenderError(error: RuntimeException) {
        Log.w("OneTapEngine", "GL-tegnefeil: ${error.message}")
    }
}
