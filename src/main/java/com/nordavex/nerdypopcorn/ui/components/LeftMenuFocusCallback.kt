/*
 * Serves as a row's focus-change callback: on gaining focus it logs the row's category beside the
 * selected one, then reports the row's category to the optional focus listener.
 */
package com.nordavex.nerdypopcorn.ui.components

import android.util.Log
import com.nordavex.nerdypopcorn.settings.SettingsCategory

internal class LeftMenuFocusCallback(
    private val category: SettingsCategory,
    private val selectedCategory: SettingsCategory,
    private val onCategoryFocused: ((SettingsCategory) -> Unit)?
) : (Boolean) -> Unit {
    override fun invoke(isFocused: Boolean) {
        // Losing focus is ignored, with no log and no callback.
        if (isFocused) {
            Log.d(
                "SettingsNavigation",
                "left-menu focus section=$category selected=$selectedCategory"
            )
            onCategoryFocused?.invoke(category)
        }
    }
}
