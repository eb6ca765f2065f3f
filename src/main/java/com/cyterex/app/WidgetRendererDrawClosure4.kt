/*
 * Resolves a string resource id into text through a Context receiver.
 */
package com.cyterex.app

import android.content.Context

internal class WidgetRendererDrawClosure4(private val receiver: Any?) : (Int) -> String {
    override fun invoke(i: Int): String = (receiver as Context).getString(i)
}
