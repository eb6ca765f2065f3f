package com.cyterex.app

import androidx.annotation.StringRes

/**
 * Symbol → figur + tekst (i18n via strings-ressursen). Dag/natt-suffikset
 * (_day/_night/_polartwilight) tas bort før oppslag. Gir også om det er NATT (for sol/måne-valg).
 */
object WeatherSymbols {

    /** Basissymbol uten dag/natt-suffiks. */
    fun base(symbol: String): String = symbol.substringBefore('_').lowercase()

    fun isNight(symbol: String): Boolean = symbol.contains("night", ignoreCase = true)

    /** Hvilken figur som passer symbolet. */
    fun glyph(symbol: String): GlyphKind {
        val b = base(symbol)
        return when {
            b.contains("thunder") -> GlyphKind.THUNDER
            b.contains("snow") -> GlyphKind.SNOW
            b.contains("sleet") || b.contains("rain") -> GlyphKind.RAIN
            b.contains("fog") -> GlyphKind.FOG
            b.startsWith("partlycloudy") || b.startsWith("fair") -> GlyphKind.PARTLY
            b.startsWith("cloudy") -> GlyphKind.CLOUD
            b.startsWith("clearsky") -> GlyphKind.SUN
            else -> GlyphKind.CLOUD // ukjent → nøytral sky framfor noe feil
        }
    }

    /** Tekstressurs som beskriver symbolet. */
    @StringRes
    fun textRes(symbol: String): Int {
        val b = base(symbol)
        return when {
            b.contains("thunder") -> R.string.weather_thunder
            b.contains("snow") -> R.string.weather_snow
            b.contains("sleet") -> R.string.weather_sleet
            b.startsWith("heavyrain") -> R.string.weather_heavyrain
            b.startsWith("lightrain") -> R.string.weather_lightrain
            b.contains("rain") -> R.string.weather_rain
            b.contains("fog") -> R.string.weather_fog
            b.startsWith("partlycloudy") -> R.string.weather_partlycloudy
            b.startsWith("fair") -> R.string.weather_fair
            b.startsWith("cloudy") -> R.string.weather_cloudy
            b.startsWith("clearsky") -> R.string.weather_clearsky
            else -> R.string.weather_unknown
        }
    }
}
