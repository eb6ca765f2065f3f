package com.cyterex.app

import android.content.Context

// Process-wide holder of the single TwitchEventSub instance.
object TwitchEventsHolder {
    @Volatile private var inst: TwitchEventSub? = null
    fun get(context: Context): TwitchEventSub = inst ?: synchronized(this) {
        inst ?: TwitchEventSub(context.applicationContext, TwitchAuth(context.applicationContext)).also { inst = it }
    }
    /** Counter raised by [bump]. */
    val changed = kotlinx.coroutines.flow.MutableStateFlow(0)
    fun bump() { changed.value = changed.value + 1 }
}
