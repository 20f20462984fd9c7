/*
 * Captures the settings category, focused item key and focus area name, all nullable.
 */
package com.nordavex.nerdypopcorn.navigation

import java.io.Serializable

data class SettingsNavigationSnapshot(
    val selectedCategoryName: String?,
    val focusedItemKey: String?,
    val focusAreaName: String?
) : Serializable
