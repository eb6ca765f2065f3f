/*
 * Persists effects-panel settings in a private SharedPreferences file: quick FX types as
 * comma-joined keys, two flags, and a PrivacySpec as JSON. Properties read and write prefs
 * directly with no caching; every getter falls back to a default on missing or unreadable data,
 * and every setter swallows write exceptions.
 */
package com.cyterex.app

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import org.json.JSONObject

/** Sidste Quick-valg, ML-prefetch og privatliv-indstillinger i SharedPreferences. */
class EffectsStore(context: Context) {
    private val prefs = context.applicationContext
        .getSharedPreferences("effects", Context.MODE_PRIVATE)

    /** Sidste Quick-FX-valg — komma-separerede EffectType-nøgler. */
    var lastQuickTypes: Set<EffectType>
        get() = try {
            // Keys that fromKey cannot resolve are dropped by mapNotNull and duplicates collapse
            // in toSet, so two stored keys with one unknown give a one-element set.
            prefs.getString(KEY_QUICK, null)?.takeIf { it.isNotEmpty() }
                ?.split(',')
                ?.mapNotNull { EffectType.fromKey(it.trim()) }
                ?.toSet() ?: emptySet()
        } catch (e: Exception) {
            emptySet() // korrupte prefs = ingen tidligere valg, ikke crash
        }
        set(value) = try {
            // The core-ktx edit applies asynchronously: the in-memory value changes at once and
            // the disk write follows later.
            prefs.edit {
                putString(KEY_QUICK, value.joinToString(",") { it.key })
            }
        } catch (e: Exception) {
            Unit
        }

    /** Om ML-prefetch er ønsket. SIKKER DEFAULT = false. */
    var mlPrefetchRequested: Boolean
        get() = try { prefs.getBoolean(KEY_PREFETCH, false) } catch (e: Exception) { false }
        set(value) = try { prefs.edit { putBoolean(KEY_PREFETCH, value) } } catch (e: Exception) {}

    /** Fuld sløring som fallback — default sand. */
    var privacyFallbackFullBlur: Boolean
        get() = try { prefs.getBoolean(KEY_FALLBACK, true) } catch (e: Exception) { true }
        set(value) = try { prefs.edit { putBoolean(KEY_FALLBACK, value) } } catch (e: Exception) {}

    /** Seneste privatliv-justeringer. Intet gemt = standard-PrivacySpec. */
    var privacyOverride: PrivacySpec
        get() = try {
            prefs.getString(KEY_OVERRIDE, null)
                ?.takeIf { it.isNotEmpty() }?.let { PrivacySpec.fromJson(JSONObject(it)) }
                ?: PrivacySpec()
        } catch (e: Exception) {
            PrivacySpec() // korrupte prefs = standard, ikke crash
        }
        set(value) = try {
            prefs.edit {
                // Stored as toJson text; if fromJson cannot read it back, the getter quietly
                // returns the default.
                putString(KEY_OVERRIDE, value.toJson().toString())
            }
        } catch (e: Exception) {
            Unit
        }

    /**
     * These are the persisted key names; renaming one leaves values saved under the old name
     * unread.
     */
    private companion object {
        const val KEY_QUICK = "lastQuickTypes"
        const val KEY_OVERRIDE = "privacyOverride"
        const val KEY_PREFETCH = "mlPrefetchRequested"
        const val KEY_FALLBACK = "privacyFallbackFullBlur"
    }
}
