/*
 * Three theme modes, each with a stored key and a label resource.
 */
package com.cyterex.app

enum class ThemeMode(val key: String) {
    SYSTEM(key = "system"),
    LIGHT(key = "light"),
    DARK(key = "dark");

    val labelRes : Int
        get() = when (this) {
            SYSTEM -> R.string.theme_system
            LIGHT -> R.string.theme_light
            DARK -> R.string.theme_dark
        }
    companion object {
        fun fromKey(key: String?) : ThemeMode {
            // A null or unknown key, e.g. "sepia", falls back to DARK.
            return entries.find { it.key == key } ?: DARK
        }
    }
}
