package com.nordavex.nerdypopcorn.ui.settings

import com.nordavex.nerdypopcorn.settings.AppearanceSettings

/**
 * One selectable swatch; apply returns the given settings with this colour chosen, and a null
 * swatchArgb means no colour is drawn.
 */
internal data class CustomThemeColorOption(
    val id: String,
    val label: String,
    val swatchArgb: Long?,
    val selected: Boolean,
    val apply: (AppearanceSettings) -> AppearanceSettings
)
