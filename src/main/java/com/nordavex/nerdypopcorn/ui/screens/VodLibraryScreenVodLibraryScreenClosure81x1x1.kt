/*
 * Runs as a suspend action that deletes the watch history for one catalog item, scoped to the
 * active source id. It picks the movie or series repository call based on the item's concrete
 * type. When the open see-all category is a history category, it also removes the item from the
 * shown list, and then it sets the focus restore target.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState
import com.nordavex.nerdypopcorn.data.VodProgressRepository
import com.nordavex.nerdypopcorn.domain.MovieDetail
import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.SeriesDetail
import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.domain.VodCatalogItem
import com.nordavex.nerdypopcorn.domain.VodCategory
import kotlinx.coroutines.CoroutineScope

/**
 * Removes a movie or series from the watch history; when the history category is shown,
 * the item is also dropped from the visible list before focus is restored.
 */
internal class VodLibraryScreenVodLibraryScreenClosure81x1x1(
    private val item: VodCatalogItem,
    private val vodProgressRepository: VodProgressRepository,
    private val activeSourceId: String,
    private val seeAllCategory: VodCategory?,
    private val seeAllItems: MutableState<List<VodCatalogItem>>,
    private val pendingTransientFocusRestoreTarget: MutableState<VodTransientFocusRestoreTarget>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The when handles MovieDetail, MovieSummary, SeriesDetail and SeriesSummary. Movies are
        // keyed by their stream id and series by their series id.
        when (item) {
            is MovieDetail -> vodProgressRepository.removeMovieHistory(activeSourceId, item.movieStreamId)
            is MovieSummary -> vodProgressRepository.removeMovieHistory(activeSourceId, item.movieStreamId)
            is SeriesDetail -> vodProgressRepository.removeSeriesHistory(activeSourceId, item.seriesId)
            is SeriesSummary -> vodProgressRepository.removeSeriesHistory(activeSourceId, item.seriesId)
        }

        // Other categories keep their list unchanged, and a null category skips the filter
        // entirely.
        if (seeAllCategory != null && seeAllCategory.isVodHistoryCategory()) {
            // Matching on stableKey drops every entry with that key. For example, keys a, b, a
            // without a leave only b, and a key that is not present leaves the list unchanged.
            seeAllItems.value = seeAllItems.value.filterNot { it.stableKey == item.stableKey }
        }
        // Runs after any list update in either case. The category is passed along so the focus
        // target can depend on which view is open.
        requestVodContentFocusAfterHistoryRemoval(
            seeAllCategory = seeAllCategory,
            pendingTransientFocusRestoreTarget = pendingTransientFocusRestoreTarget,
        )
    }
}
