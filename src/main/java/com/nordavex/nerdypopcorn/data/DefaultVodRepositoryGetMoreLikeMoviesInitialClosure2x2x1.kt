/*
 * Ranks the fast candidate movies against the provider movie using rankVodRelatedItems.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.MovieDetail
import com.nordavex.nerdypopcorn.domain.MovieSummary
import kotlinx.coroutines.CoroutineScope

/** Ranks the fast candidate set, capped at 12 items. */
internal class DefaultVodRepositoryGetMoreLikeMoviesInitialClosure2x2x1(
    private val providerMovie: MovieDetail,
    private val fastCandidates: List<MovieSummary>,
    private val safeLimit: Int,
) : suspend (CoroutineScope) -> List<MovieSummary> {
    /**
     * minOf passes the smaller bound: a safeLimit of 20 passes 12, and a safeLimit of 5 passes 5.
     */
    override suspend fun invoke(scope: CoroutineScope): List<MovieSummary> =
        rankVodRelatedItems(
            providerMovie,
            fastCandidates,
            minOf(safeLimit, 12),
        )
}
