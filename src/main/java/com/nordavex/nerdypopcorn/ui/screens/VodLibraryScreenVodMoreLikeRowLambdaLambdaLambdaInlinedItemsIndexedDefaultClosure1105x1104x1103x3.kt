/*
 * Draws one poster in the "more like" row of the detail view and wires its focus and navigation.
 * The first poster uses the requester supplied by the caller so other code can move focus into the
 * row. Focusing a poster reports it through onItemFocused and clicking it selects it. Up
 * navigation is passed through as given, and down only writes a debug log for the bottom boundary.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.data.DataUtils
import com.nordavex.nerdypopcorn.domain.VodCatalogItem

internal class VodLibraryScreenVodMoreLikeRowLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure1105x1104x1103x3(
    private val items: List<VodCatalogItem>,
    private val firstFocusRequester: FocusRequester,
    private val onOpenCategoryMenu: () -> Unit,
    private val onItemFocused: (VodCatalogItem) -> Unit,
    private val onNavigateUp: () -> Unit,
    private val onItemSelected: (VodCatalogItem) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        val focusRequester =
            if (index == 0) {
                firstFocusRequester
            } else {
                // Later posters get a requester remembered per stableKey, so it lasts across
                // recomposition and is only replaced when a different item comes to this index.
                remember(item.stableKey) { FocusRequester() }
            }
        // Left opens the category menu only from index 0, and every other poster passes null for
        // left.
        VodPosterCard(
            item = item,
            onOpenMenu = onOpenCategoryMenu,
            focusRequester = focusRequester,
            onFocusState = { onItemFocused(item) },
            onNavigateUp = onNavigateUp,
            onNavigateLeft = if (index == 0) onOpenCategoryMenu else null,
            onNavigateDown = {
                DataUtils.logDebug(
                    "VOD detail bottom boundary component=more_like item=",
                    item.stableKey,
                    "NerdyVodLibrary",
                )
            },
            onClick = { onItemSelected(item) },
            includeLabel = false,
        )
    }
}
