package com.nordavex.nerdypopcorn.ui.settings

/** One selectable option of a setting. */
data class SettingOption(
    val id: String,
    val label: String,
    val subtitle: String? = null,
    /** Optional swatch color as an ARGB long, or null. */
    val swatchArgb: Long? = null,
)
