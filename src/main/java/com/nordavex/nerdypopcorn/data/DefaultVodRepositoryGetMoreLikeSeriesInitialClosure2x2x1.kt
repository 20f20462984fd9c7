/*
 * Ranks the fast series candidates against the provider series for the quick first pass, with a
 * smaller limit than the full pass.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.SeriesDetail
import com.nordavex.nerdypopcorn.domain.SeriesSummary
import kotlinx.coroutines.CoroutineScope

/**
 * For example, a safeLimit of 20 ranks up to 12 items, while a safeLimit of 5 stays 5.
 */
internal class DefaultVodRepositoryGetMoreLikeSeriesInitialClosure2x2x1(
    private val providerSeries: SeriesDetail,
    private val fastCandidates: List<SeriesSummary>,
    private val safeLimit: Int,
) : suspend (CoroutineScope) -> List<SeriesSummary> {

    // The initial pass shows at most twelve items.
    override suspend fun invoke(scope: CoroutineScope): List<SeriesSummary> =
        rankVodRelatedItems(
            providerSeries,
            fastCandidates,
            minOf(safeLimit, 12),
        )
}
