/*
 * Keeps gridColumnCountDelegate in step with the number of columns the grid currently lays out for
 * the given items.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.snapshotFlow
import com.nordavex.nerdypopcorn.domain.VodCatalogItem
import kotlinx.coroutines.CoroutineScope

internal class VodLibraryScreenVodSeeAllGridScreenClosure4x1(
    private val gridState: LazyGridState,
    private val items: List<VodCatalogItem>,
    private val gridColumnCountDelegate: MutableIntState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Null results are skipped, so the last known count stays in place. snapshotFlow emits
        // only when the computed value changes, and collect runs until the coroutine is cancelled.
        snapshotFlow { gridState.visibleContentColumnCount(items.size) }
            .collect({ value ->
                if (value != null) gridColumnCountDelegate.intValue = value
            })
    }
}
