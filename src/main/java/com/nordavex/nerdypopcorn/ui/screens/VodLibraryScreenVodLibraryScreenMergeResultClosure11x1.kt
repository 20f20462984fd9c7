/*
 * Builds the See All list after a page loads, and for aggregate categories counts how many items
 * belong to hidden categories. A reset replaces the list with the new page. Otherwise the page is
 * appended to the previous items, and items with a repeated stableKey are dropped. The result also
 * carries the current thread name, passed through sanitizedAuditValue, and the elapsed
 * milliseconds.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.os.SystemClock
import com.nordavex.nerdypopcorn.domain.VodCatalogItem
import com.nordavex.nerdypopcorn.domain.VodCategory
import com.nordavex.nerdypopcorn.domain.VodContentType
import com.nordavex.nerdypopcorn.domain.isVodAggregateCategoryId
import com.nordavex.nerdypopcorn.multiplaylist.data.isMultiPlaylistVodAggregateCategoryId
import com.nordavex.nerdypopcorn.multiplaylist.data.isMultiPlaylistVodFavoritesCategoryId
import com.nordavex.nerdypopcorn.multiplaylist.ui.MultiPlaylistVodVisibilityResolver
import kotlinx.coroutines.CoroutineScope

internal class VodLibraryScreenVodLibraryScreenMergeResultClosure11x1(
    private val reset: Boolean,
    private val pageItems: List<VodCatalogItem>,
    private val previousSeeAllItems: List<VodCatalogItem>,
    private val category: VodCategory,
    private val contentType: VodContentType,
    private val flowState: VodLibraryFlowState,
    private val multiPlaylistRuntimeEnabled: Boolean,
    private val hiddenVodCategoryIds: Set<String>,
    private val pageVisibility: MultiPlaylistVodVisibilityResolver,
) : suspend (CoroutineScope) -> VodSeeAllUiMergeResult {
    override suspend fun invoke(scope: CoroutineScope): VodSeeAllUiMergeResult {
        // elapsedRealtime is monotonic, so the measured duration is not skewed by wall-clock
        // changes.
        val start = SystemClock.elapsedRealtime()
        // distinctBy keeps the first occurrence of each key. For example, previous [A,B] plus page
        // [B,C] gives [A,B,C], and the earlier B wins.
        val merged =
            if (reset) {
                pageItems
            } else {
                (previousSeeAllItems + pageItems).distinctBy { it.stableKey }
            }
        // For aggregate categories, count the items that sit in hidden categories.
        val expectedCount =
            if (
                category.id.isVodAggregateCategoryId() ||
                category.id.isMultiPlaylistVodAggregateCategoryId()
            ) {
                val counts =
                    when (contentType) {
                        VodContentType.Movie -> flowState.movieItemCountsByCategory
                        VodContentType.Series -> flowState.seriesItemCountsByCategory
                    }
                if (multiPlaylistRuntimeEnabled) {
                    // With multiple playlists, each category in the count map adds its count
                    // unless it is a multi-playlist aggregate or favorites id, or the resolver
                    // reports it as visible. A null count adds 0.
                    counts.entries.sumOf { (cid, count) ->
                        if (
                            cid.isMultiPlaylistVodAggregateCategoryId() ||
                            cid.isMultiPlaylistVodFavoritesCategoryId() ||
                            pageVisibility.isCategoryVisible(cid, contentType)
                        ) {
                            0
                        } else {
                            count ?: 0
                        }
                    }
                } else {
                    // Without multiple playlists, the counts of the hidden ids are summed, and ids
                    // missing from the map add 0. For example, hidden {a,b} with counts a=3 gives
                    // 3.
                    hiddenVodCategoryIds.sumOf { cid -> counts[cid] ?: 0 }
                }
            } else {
                // Non-aggregate categories always report a hidden count of 0.
                0
            }
        return VodSeeAllUiMergeResult(
            items = merged,
            hiddenAggregateCount = expectedCount,
            heavyWorkThread = sanitizedAuditValue(Thread.currentThread().name),
            heavyWorkMs = SystemClock.elapsedRealtime() - start,
        )
    }
}
