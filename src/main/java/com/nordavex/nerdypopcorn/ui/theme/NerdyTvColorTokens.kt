package com.nordavex.nerdypopcorn.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Colour group of NerdyTvDesignTokens; built positionally by toNerdyTvDesignTokens.
 */
data class NerdyTvColorTokens(
    val appBackground: Color,
    val surface: Color,
    val surfaceStrong: Color,
    val surfaceOverlay: Color,
    val primary: Color,
    val sidebarBorder: Color,
    val accentText: Color,
    val primaryFocused: Color,
    val primaryMuted: Color,
    val accent: Color,
    val primaryText: Color,
    val secondaryText: Color,
    val mutedText: Color,
    val disabledText: Color,
    val border: Color,
    val divider: Color,
    val focusBackground: Color,
    val focusBorder: Color,
    val focusGlow: Color,
    val focusedText: Color,
    val selectedBackground: Color,
    val chromeBackgroundTop: Color,
    val chromeBackgroundBottom: Color,
    val surfaceDark: Color,
    val surfaceElevated: Color,
    val focusGradientTop: Color,
    val focusGradientBottom: Color,
    val selectedGradientTop: Color,
    val selectedGradientBottom: Color,
    val disabledSurface: Color,
    val success: Color,
    val warning: Color,
    val error: Color,
    val live: Color,
    val newBadge: Color,
    val hdBadge: Color,
    val hdrBadge: Color,
    val playerOverlay: Color,
    val scrim: Color,
)
