package com.cyterex.app

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * A language-pinned [Context] for bot string resources.
 * Value = the user's language setting ("system" = follow the OS language).
 * The localized context is cached until the setting changes.
 */
class BotStrings(context: Context, private val settings: SettingsStore) {
    companion object {
        const val SYSTEM = "system"
    }

    private val appContext: Context = context.applicationContext

    @Volatile
    private var ctx: Context = appContext
    @Volatile
    private var lang: String? = null

    /** The localized context, rebuilt whenever the language setting changes. */
    fun context(): Context {
        val pin = try {
            settings.language
        } catch (_: Exception) {
            SYSTEM
        }
        val current = ctx
        if (pin == lang) return current
        val built = build(pin)
        ctx = built
        lang = pin
        return built
    }

    /** Localized string by resource id. */
    fun get(resId: Int, vararg args: Any): String = try {
        val c = context()
        if (args.isEmpty()) c.getString(resId) else c.getString(resId, *args)
    } catch (_: Exception) {
        ""
    }

    private fun build(pin: String): Context = try {
        if (pin.isBlank() || pin == SYSTEM) appContext
        else {
            val conf = Configuration(appContext.resources.configuration)
            conf.setLocale(Locale(pin))
            appContext.createConfigurationContext(conf)
        }
    } catch (_: Exception) {
        appContext
    }
}
