/*
 * Runs when a left-menu row consumes a select press, with the same steps as the right-press action
 * and only a different log line. It logs, calls parkLeftMenuScrollPosition on the list state and
 * the shared holder, then activates the row's category.
 */
package com.nordavex.nerdypopcorn.ui.components

import android.util.Log
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import com.nordavex.nerdypopcorn.settings.SettingsCategory

internal class LeftMenuSelectConsumedAction(
    private val category: SettingsCategory,
    private val selectedCategory: SettingsCategory,
    private val onCategoryActivated: (SettingsCategory) -> Unit,
    private val listState: LazyListState,
    private val parkedScrollPosition: MutableState<Pair<Int, Int>?>
) : () -> Unit {
    override fun invoke() {
        Log.d(
            "SettingsNavigation",
            "left-menu select consumed section=$category selectedBefore=$selectedCategory"
        )
        // Called before onCategoryActivated, in the same order as the right-press action.
        parkLeftMenuScrollPosition(
            listState = listState,
            parkedScrollPosition = parkedScrollPosition
        )
        onCategoryActivated(category)
    }
}
