/*
 * Stores the Rumble chat switch and API URL in private shared preferences named rumble, and trims
 * the URL on write. usable is true only when the switch is on and the stored URL passes
 * isRumbleApiUrl.
 */
package com.cyterex.app

import android.content.Context
import androidx.core.content.edit

class RumbleSettings(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences("rumble", Context.MODE_PRIVATE)

    var enabled: Boolean
        get() = prefs.getBoolean("enabled", false)
        set(v) { prefs.edit { putBoolean("enabled", v) } }

    var url: String
        get() = prefs.getString("url", "") ?: ""
        set(v) { prefs.edit { putString("url", v.trim()) } }

    val usable: Boolean
        get() = enabled && isRumbleApiUrl(url)
}
