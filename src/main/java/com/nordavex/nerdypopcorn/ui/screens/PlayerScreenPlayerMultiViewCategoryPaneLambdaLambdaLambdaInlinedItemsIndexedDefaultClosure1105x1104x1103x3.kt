/*
 * Draws one row of the multiview category pane in a lazy list. The item is cast to LiveCategory,
 * labeled through multiViewCategoryLabel, and marked selected when its id equals
 * selectedCategoryId. A click passes the category id to onCategorySelected, and moving right calls
 * onNavigateRight.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.nordavex.nerdypopcorn.domain.LiveCategory
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.foundation.lazy.LazyItemScope

class PlayerScreenPlayerMultiViewCategoryPaneLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure1105x1104x1103x3(
    private val items: List<Any?>,
    private val selectedCategoryId: String,
    private val focusedCategoryIndex: Int,
    private val categoryRequesters: List<FocusRequester>,
    private val onCategorySelected: (categoryId: String) -> Unit,
    private val onNavigateRight: () -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The cast fails if any item in the list is not a LiveCategory.
        val category = items[index] as LiveCategory
        val label = multiViewCategoryLabel(category)
        val selected = category.id == selectedCategoryId
        // Row 0 is "all channels", so category rows are shifted by one.
        val focused = focusedCategoryIndex == index + 1
        // The requester at index is the same one the category-pane closure looks up as
        // focusedCategoryIndex - 1. The click lambda is remembered per category, so it is rebuilt
        // only when the callback or the category changes.
        PlayerMultiViewPickerRow(
            title = label,
            subtitle = "",
            isSelected = selected,
            isFocused = focused,
            onClick = remember(onCategorySelected, category) {
                { onCategorySelected(category.id) }
            },
            rowFocusRequester = categoryRequesters[index],
            onNavigateRight = onNavigateRight,
        )
    }
}
