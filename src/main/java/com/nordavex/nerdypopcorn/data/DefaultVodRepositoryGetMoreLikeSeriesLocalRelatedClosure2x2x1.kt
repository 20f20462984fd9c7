/*
 * Ranks the local series candidates against the provider series using the full safeLimit, with no
 * cap.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.SeriesDetail
import com.nordavex.nerdypopcorn.domain.SeriesSummary
import kotlinx.coroutines.CoroutineScope

internal class DefaultVodRepositoryGetMoreLikeSeriesLocalRelatedClosure2x2x1(
    private val providerSeries: SeriesDetail,
    private val localCandidates: List<SeriesSummary>,
    private val safeLimit: Int,
) : suspend (CoroutineScope) -> List<SeriesSummary> {

    override suspend fun invoke(scope: CoroutineScope): List<SeriesSummary> =
        rankVodRelatedItems(providerSeries, localCandidates, safeLimit)
}
