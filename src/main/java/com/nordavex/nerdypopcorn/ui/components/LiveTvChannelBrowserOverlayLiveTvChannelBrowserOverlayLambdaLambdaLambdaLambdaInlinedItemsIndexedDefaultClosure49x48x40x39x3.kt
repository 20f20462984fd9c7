/*
 * Draws the category row at a given index.
 */
package com.nordavex.nerdypopcorn.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

// Item content for the category list.
class LiveTvChannelBrowserOverlayLiveTvChannelBrowserOverlayLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure49x48x40x39x3(
    private val items: List<LiveTvChannelBrowserCategory>,
    private val selectedCategoryKey: String,
    private val selectedCategoryIndexDelegate: MutableState<Int>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        val category = items[index]
        // A row is focused when its index matches the shared index state, and selected when its
        // key matches the chosen key, so focus and selection can sit on different rows; reading
        // the state's value here makes the row recompose when focus moves.
        LiveChannelBrowserCategoryRow(
            category = category,
            focused = index == selectedCategoryIndexDelegate.value,
            selected = category.key == selectedCategoryKey
        )
    }
}
