package com.nordavex.nerdypopcorn.ui.settings

/** A group of rows with an optional header label. */
data class SettingsGroup(
    val id: String,
    val label: String? = null,
    val items: List<SettingItem>,
)
