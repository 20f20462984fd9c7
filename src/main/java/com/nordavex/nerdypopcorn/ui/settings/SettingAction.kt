/*
 * Holds the display fields and selection callback for one settings action.
 */
package com.nordavex.nerdypopcorn.ui.settings

data class SettingAction(
    val id: String,
    val label: String,
    val subtitle: String? = null,
    val value: String? = null,
    val enabled: Boolean = true,
    val onSelect: () -> Unit,
)
