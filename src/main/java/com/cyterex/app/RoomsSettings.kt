package com.cyterex.app

import android.content.Context
import androidx.core.content.edit

/**
 * Preferanser for appens eget OneTap-rom (se [ChatPlatform.ONETAP]).
 *
 * Id-en må være 12 små heksadesimale tegn for at rommet skal kunne brukes.
 */
class RoomsSettings(context: Context) {

    private val prefs =
        context.applicationContext.getSharedPreferences("rooms", Context.MODE_PRIVATE)

    var open: Boolean
        get() = prefs.getBoolean("open", false)
        set(value) = prefs.edit { putBoolean("open", value) }

    var roomId: String
        get() = prefs.getString("roomId", "") ?: ""
        set(value) = prefs.edit { putString("roomId", value) }

    /** Lagres avkortet til 40 tegn. */
    var title: String
        get() = prefs.getString("title", "") ?: ""
        set(value) = prefs.edit { putString("title", value.take(40)) }

    /** Åpent rom *og* gyldig id. */
    val usable: Boolean
        get() = open && roomId.matches(Regex("^[0-9a-f]{12}\$"))
}
