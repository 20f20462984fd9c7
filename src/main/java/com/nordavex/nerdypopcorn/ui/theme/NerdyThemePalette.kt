package com.nordavex.nerdypopcorn.ui.theme

import androidx.compose.ui.graphics.Color
import com.nordavex.nerdypopcorn.settings.NerdyThemeFamily

/**
 * One resolved colour theme; built positionally by palette() in NerdyThemeTokens.
 */
data class NerdyThemePalette(
    val family: NerdyThemeFamily,
    val dark: Boolean,
    val background: Color,
    val surfaceMuted: Color,
    val surfaceElevated: Color,
    val iris: Color,
    val surfaceOverlay: Color,
    val surface: Color,
    val focusGlow: Color,
    val primary: Color,
    val selectedItem: Color,
    val accent: Color,
    val textPrimary: Color,
    val textSecondary: Color,
    val textMuted: Color,
    val border: Color,
    val divider: Color,
    val sidebarBorder: Color,
    val success: Color,
    val warning: Color,
    val danger: Color,
    val live: Color,
    val newBadge: Color,
    val hdBadge: Color,
    val hdrBadge: Color,
    val primaryFocused: Color,
    val focusRing: Color,
    val primaryMuted: Color,
    val selectedRow: Color,
    val playerOverlay: Color,
    val scrim: Color,
) {
    val backgroundGradientTop: Color
        get() = iris

    val backgroundGradientBottom: Color
        get() = surfaceOverlay
}
