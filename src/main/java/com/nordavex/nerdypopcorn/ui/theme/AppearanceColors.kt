package com.nordavex.nerdypopcorn.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Resolved colours of the current appearance, read through AppearanceTokens.colors.
 */
data class AppearanceColors(
    val background: Color,
    val surface: Color,
    val surfaceElevated: Color,
    val surfaceOverlay: Color,
    val infoPanel: Color,
    val disabledSurface: Color,
    val primary: Color,
    val primaryFocused: Color,
    val primaryMuted: Color,
    val accent: Color,
    val primaryText: Color,
    val secondaryText: Color,
    val mutedText: Color,
    val focusedText: Color,
    val focusBackground: Color,
    val focusBorder: Color,
    val focusGlow: Color,
    val border: Color,
    val divider: Color,
    val sidebarBorder: Color,
    val success: Color,
    val warning: Color,
    val error: Color,
    val live: Color,
    val newBadge: Color,
    val hdBadge: Color,
    val hdrBadge: Color,
    val selectedRow: Color,
    val selectedItem: Color,
    val playerOverlay: Color,
    val scrim: Color,
)
