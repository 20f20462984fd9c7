/*
 * Searches series with the trimmed query, fixed arguments 1 and 80, and title-ascending sort, then
 * returns only the page's items inside the Result it gets back.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.data.VodRepository
import com.nordavex.nerdypopcorn.domain.VodCatalogSort
import kotlinx.coroutines.CoroutineScope

internal class SearchScreenSearchScreenSeriesDeferredClosure14x1x1x1(

    private val trimmed: String,

    private val vodRepository: VodRepository,

) : suspend (CoroutineScope) -> Result<List<SeriesSummary>> {

    override suspend fun invoke(scope: CoroutineScope): Result<List<SeriesSummary>> {

        logSearchHeavyWorkThread("tv_shows", trimmed)

        // Result.map changes only a success into the page's items, and a failure passes through
        // untouched for the caller to handle.
        return vodRepository.searchSeries(trimmed, 1, 80, VodCatalogSort.TitleAscending)

            .map { page -> page.items }

    }

}
