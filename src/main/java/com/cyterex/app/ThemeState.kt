/*
 * Holds the current theme mode and accent as observable Compose state, DARK and the default preset
 * until load copies the stored keys in; each set writes SettingsStore before updating the state.
 */
package com.cyterex.app

import androidx.compose.runtime.mutableStateOf

object ThemeState {
    private val state = mutableStateOf(ThemeMode.DARK)
    private val accentState = mutableStateOf(AccentPresets.default)
    val mode: ThemeMode
        get() = state.value
    val accent: AccentPresets.Accent
        get() = accentState.value
    fun load(settings: SettingsStore) {
        state.value = ThemeMode.fromKey(settings.themeMode)
        accentState.value = AccentPresets.fromKey(settings.accentColor)
    }
    fun set(settings: SettingsStore, m: ThemeMode) {
        settings.themeMode = m.key
        state.value = m
    }
    fun set(settings: SettingsStore, a: AccentPresets.Accent) {
        settings.accentColor = a.key
        accentState.value = a
    }
}
