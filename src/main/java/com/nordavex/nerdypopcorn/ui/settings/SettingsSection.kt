/*
 * Holds a section id and its groups; items flattens every group's items in order.
 */
package com.nordavex.nerdypopcorn.ui.settings

data class SettingsSection(
    val id: String,
    val groups: List<SettingsGroup>
) {
    val items: List<SettingItem>
        get() = groups.flatMap { it.items }
}
