/*
 * Builds the app theme: a fixed dark or light palette is picked by mode, given the chosen accent
 * and a readable on-accent color, then exposed twice, through LocalOneTapColors for OneTap.colors
 * and as a Material 3 scheme from schemeFor. After each composition the theme also sets the system
 * bar icon appearance. ThemeSettingsCard writes choices through ThemeState, whose observable state
 * recomposes any composable that read it, such as the chips here.
 */
@file:JvmName("ThemeKt")

package com.cyterex.app

import android.app.Activity
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import kotlin.math.pow

private val DarkBg = Color(0xFF0B0E13)

private val DarkPanel = Color(0xFF161B24)

private val DarkInset = Color(0xFF0B0E13)

private val DarkLive = Color(0xFFFF3B4A)

private val DarkOk = Color(0xFF39D98A)

private val DarkWarn = Color(0xFFFFB020)

private val DarkDim = Color(0xFF9AA5B5)

private val DarkText = Color(0xFFFFFFFF)

private val DarkOutline = Color(0x1FFFFFFF)

private val LightBg = Color(0xFFEFF2F7)

private val LightPanel = Color(0xFFFFFFFF)

private val LightInset = Color(0xFFE4EAF2)

private val LightLive = Color(0xFFD22030)

private val LightOk = Color(0xFF0B7A46)

private val LightWarn = Color(0xFFA35D00)

private val LightDim = Color(0xFF5A6472)

private val LightText = Color(0xFF10151D)

private val LightOutline = Color(0x1F000000)

val OneTapBrandRed = Color(0xFFFF3B4A)

val OneTapStreamScrim = Color(0x8C000000)

/**
 * Outside any OneTapTheme the dark palette is the default; the lambda defers reading DarkColors,
 * which is initialized later in file order. Being static, a newly provided value recomposes the
 * whole provided content rather than tracking individual readers.
 */
internal val LocalOneTapColors = staticCompositionLocalOf { DarkColors }

// The app palette of the enclosing OneTapTheme.
object OneTap {
    internal val colors: OneTapColors
        /**
         * A composable getter, so each call resolves the nearest provided palette at its call
         * site.
         */
        @Composable get() = LocalOneTapColors.current
}

/**
 * accent starts equal to live; OneTapTheme replaces accent and onAccent per preset, while live and
 * every other field stay as given here.
 */
private val DarkColors =
    OneTapColors(
        isLight = false,
        bg = DarkBg,
        panel = DarkPanel,
        inset = DarkInset,
        live = DarkLive,
        accent = DarkLive,
        ok = DarkOk,
        warn = DarkWarn,
        dim = DarkDim,
        text = DarkText,
        onAccent = Color.White,
        outline = DarkOutline,
        scrimBase = DarkPanel,
        scrimText = Color.White,
        scrimOutline = Color(0x1FFFFFFF),
        minScrimAlpha = 0.45f,
        chatUsers = listOf(
            Color(0xFFFF6B81),
            Color(0xFF6BCB77),
            Color(0xFF4D96FF),
            Color(0xFFFFD93D),
            Color(0xFFB983FF),
            Color(0xFF00C2A8),
        ),
    )

private val LightColors =
    OneTapColors(
        isLight = true,
        bg = LightBg,
        panel = LightPanel,
        inset = LightInset,
        live = LightLive,
        accent = LightLive,
        ok = LightOk,
        warn = LightWarn,
        dim = LightDim,
        text = LightText,
        onAccent = Color.White,
        outline = LightOutline,
        scrimBase = Color(0xFFF7F9FC),
        scrimText = LightText,
        scrimOutline = Color(0x33000000),
        minScrimAlpha = 0.88f,
        chatUsers = listOf(
            Color(0xFFC2185B),
            Color(0xFF2E7D32),
            Color(0xFF1565C0),
            Color(0xFF8D6E00),
            Color(0xFF6A3AB2),
            Color(0xFF00796B),
        ),
    )

@Composable
fun OneTapTheme(isDark: Boolean=isSystemInDarkTheme(), accent: AccentPresets.Accent=AccentPresets.default, content: @Composable (() -> Unit)) {
    val palette = if (isDark) DarkColors else LightColors
    // Only accent and onAccent differ from the base palette; onAccent is derived from the accent
    // variant for the current mode, so any preset gets dark or white content as its luminance
    // demands.
    val themeColors = palette.copy(accent = if (isDark) accent.dark else accent.light, onAccent = readableOn(if (isDark) accent.dark else accent.light))
    val view = LocalView.current
    // Edit mode has no Activity window to style, so the bar update is skipped there.
    if (!view.isInEditMode) {
        // Light system bar icons on a light theme, dark icons on a dark one.
        SideEffect {
            // If the view's context is not an Activity, the bars are left as they are.
            val w = (view.context as? Activity)?.window ?: return@SideEffect
            val controller = WindowCompat.getInsetsController(w, view)
            // True asks for dark icons suited to a light bar background, so it holds only when the
            // theme is light.
            controller.isAppearanceLightStatusBars = !isDark
            controller.isAppearanceLightNavigationBars = !isDark
        }
    }
    // OneTap.colors and MaterialTheme.colorScheme read the same themeColors because the provider
    // wraps MaterialTheme.
    CompositionLocalProvider(LocalOneTapColors provides themeColors) {
        MaterialTheme(schemeFor(themeColors), content = content)
    }
}

@Composable
fun OneTapTheme(mode: ThemeMode, accent: AccentPresets.Accent=AccentPresets.default, content: @Composable (() -> Unit)) {
    // isDark is composable; for SYSTEM it reads the system setting, so a system change recomposes
    // this theme.
    OneTapTheme(mode.isDark(), accent, content)
}

// Maps the app palette onto a Material 3 color scheme.
private fun schemeFor(c: OneTapColors): ColorScheme {
    // An opaque tint of the accent over the panel, used for both primary and secondary containers;
    // e.g. on a white panel in light mode each channel becomes 0.16 × accent + 0.84.
    val errCont = c.accent.copy(alpha = if (c.isLight) 0.16f else 0.26f).compositeOver(c.panel)
    val onVariant = c.dim
    // The outline and the low and high container colors come from fixed per-mode values, not from
    // the palette.
    val outline = if (c.isLight) Color(0xFF7C8798) else Color(0xFF4A5462)
    val containerLow = if (c.isLight) Color(0xFFF7F9FC) else Color(0xFF11161E)
    val containerHigh = if (c.isLight) Color(0xFFE8EDF5) else Color(0xFF1C222D)
    if (c.isLight) {
        // error maps to live, not accent, so switching the accent preset leaves the error colors
        // as the palette set them.
        return lightColorScheme(primary = c.accent, onPrimary = c.onAccent, primaryContainer = errCont, onPrimaryContainer = c.accent, secondary = c.ok, onSecondary = Color.White, secondaryContainer = errCont, onSecondaryContainer = c.accent, tertiary = c.warn, onTertiary = Color.White, background = c.bg, onBackground = c.text, surface = c.panel, onSurface = c.text, surfaceVariant = c.inset, onSurfaceVariant = onVariant, surfaceTint = c.accent, outline = outline, outlineVariant = Color(0xFFC3CAD6), inverseSurface = Color(0xFF2A303A), inverseOnSurface = Color(0xFFF1F3F8), error = c.live, onError = c.onAccent, scrim = Color.Black, surfaceBright = LightPanel, surfaceContainer = c.panel, surfaceContainerHigh = containerHigh, surfaceContainerHighest = Color(0xFFDFE5EE), surfaceContainerLow = containerLow, surfaceContainerLowest = Color(0xFFFFFFFF), surfaceDim = Color(0xFFDCE1EA))
    }
    return darkColorScheme(primary = c.accent, onPrimary = c.onAccent, primaryContainer = errCont, onPrimaryContainer = c.accent, secondary = c.ok, onSecondary = Color(0xFF00301A), secondaryContainer = errCont, onSecondaryContainer = c.accent, tertiary = c.warn, onTertiary = Color(0xFF3A2400), background = c.bg, onBackground = c.text, surface = c.panel, onSurface = c.text, surfaceVariant = c.inset, onSurfaceVariant = onVariant, surfaceTint = c.accent, outline = outline, outlineVariant = Color(0xFF2C333F), inverseSurface = Color(0xFFE4E8EF), inverseOnSurface = Color(0xFF11161E), error = c.live, onError = c.onAccent, scrim = Color.Black, surfaceBright = Color(0xFF313743), surfaceContainer = c.panel, surfaceContainerHigh = containerHigh, surfaceContainerHighest = Color(0xFF262D39), surfaceContainerLow = containerLow, surfaceContainerLowest = Color(0xFF070A0E), surfaceDim = Color(0xFF0B0E13))
}

@Composable
fun ThemeMode.isDark() : Boolean {
    return when (this) {
        ThemeMode.SYSTEM -> isSystemInDarkTheme()
        ThemeMode.LIGHT -> false
        ThemeMode.DARK -> true
    }
}

// Picks dark text or white for content drawn on the given color, by relative luminance.
private fun readableOn(bg: Color) : Color {
    // Linearizes one sRGB channel in 0..1: small values scale linearly, larger ones follow the 2.4
    // power curve.
    fun ch(c: Float): Double {
        val v = c.toDouble()
        return if (v <= 0.03928) {
            v / 12.92
        } else {
            ((v + 0.055) / 1.055).pow(2.4)
        }
    }
    // The weights sum to 1, so luminance lies in 0..1; alpha is ignored.
    val luminance = (0.2126 * ch(bg.red)) + (0.7152 * ch(bg.green)) + (0.0722 * ch(bg.blue))
    // Above 0.45 dark text is used, else white: white gives 1.0 and dark text, while a gray of 0.5
    // per channel linearizes to about 0.214 and gets white.
    return if (luminance > 0.45) Color(0xFF10151D) else Color.White
}

// Settings card: theme mode and accent; a choice is stored and applied at once.
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ThemeSettingsCard(settings: SettingsStore) {
    IntCard {
        Text(stringResource(R.string.appearance), color = OneTap.colors.text, fontSize = 15.sp)
        FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            for (m in ThemeMode.entries) {
                // Reading ThemeState.mode here subscribes the chip to its state, so a click that
                // stores and sets the mode also redraws the selection.
                FilterChip(ThemeState.mode == m, { ThemeState.set(settings, m) }, { Text(stringResource(m.labelRes)) })
            }
        }
        Text(stringResource(R.string.accent_title), color = OneTap.colors.text, fontSize = 15.sp)
        Text(stringResource(R.string.accent_hint), color = OneTap.colors.dim, fontSize = 12.sp)
        FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            for (a in AccentPresets.all) {
                // Same pattern for accents: a click persists the preset key and updates the
                // observable accent.
                FilterChip(ThemeState.accent == a, { ThemeState.set(settings, a) }, { Text(stringResource(a.labelRes)) })
            }
        }
    }
}
