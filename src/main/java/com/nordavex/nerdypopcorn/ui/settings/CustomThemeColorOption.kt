package com.nordavex.nerdypopcorn.ui.settings

/**
 * One selectable swatch; apply receives the option id, and a null swatchArgb means no colour is
 * drawn.
 */
internal data class CustomThemeColorOption(
    val id: String,
    val label: String,
    val swatchArgb: Long?,
    val selected: Boolean,
    val apply: (String) -> Unit
)
