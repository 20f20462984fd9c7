/*
 * Grows the number of home categories shown as the user scrolls, collecting the first visible lazy
 * index for as long as the coroutine runs.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.snapshotFlow
import com.nordavex.nerdypopcorn.domain.ContinueWatchingItem
import com.nordavex.nerdypopcorn.domain.VodCategory
import kotlinx.coroutines.CoroutineScope

internal class VodLibraryScreenVodContentRowsClosure3x1(
    private val listState: LazyListState,
    private val continueWatching: List<ContinueWatchingItem>,
    private val allDisplayCategories: List<VodCategory>,
    private val visibleHomeCategoryCountDelegate: MutableIntState
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Emits again whenever the first visible index changes; an empty list yields 0. When
        // continueWatching is non-empty, the index is shifted down by one before it is compared
        // with category counts.
        snapshotFlow { listState.layoutInfo.visibleItemsInfo.firstOrNull()?.index ?: 0 }
            .collect { firstVisibleIndex ->
                val safeFirstVisibleCategoryIndex = (firstVisibleIndex - if (continueWatching.isNotEmpty()) 1 else 0).coerceAtLeast(0)
                // Show 8 more categories once scrolling gets close to the end of the shown ones.
                if (visibleHomeCategoryCountDelegate.intValue < allDisplayCategories.size && safeFirstVisibleCategoryIndex >= visibleHomeCategoryCountDelegate.intValue - 2) {
                    // Example: the count is 8, there are 20 categories and continueWatching is
                    // non-empty. A lazy index of 7 gives category index 6, and 6 ≥ 8 − 2, so the
                    // count becomes 16. Once the count reaches 20, the size check stops further
                    // growth.
                    val newValue = visibleHomeCategoryCountDelegate.intValue + 8
                    visibleHomeCategoryCountDelegate.intValue = newValue.coerceAtMost(allDisplayCategories.size)
                }
            }
    }
}
