/*
 * Holds one lazily created WebhookTips for the whole process, using double-checked locking, and a
 * counter that bump increments to signal setting changes.
 */
package com.cyterex.app

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow

object WebhookTipsHolder {
    @Volatile private var inst: WebhookTips? = null
    private val _changed = MutableStateFlow(0)
    val changed = _changed

    fun get(context: Context): WebhookTips =
        inst ?: synchronized(this) { inst ?: WebhookTips(context.applicationContext).also { inst = it } }

    fun bump() { _changed.value++ }
}
