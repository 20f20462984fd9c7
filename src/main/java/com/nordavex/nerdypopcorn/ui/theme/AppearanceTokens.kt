package com.nordavex.nerdypopcorn.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Immutable bundle of theme values; data class equality lets Compose skip recomposition when
 * unchanged.
 */
data class AppearanceTokens(
    val palette: NerdyThemePalette,
    val colors: AppearanceColors,
    val typography: AppearanceTypography,
    val focus: FocusTokens,
    val guide: GuideAppearanceTokens,
    val clock: ClockTokens,
    val selectionColor: Color,
)
