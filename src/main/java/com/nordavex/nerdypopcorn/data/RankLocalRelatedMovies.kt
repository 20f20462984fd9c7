/*
 * Ranks local movie candidates against the provider movie with the shared related-item ranker.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.MovieDetail
import com.nordavex.nerdypopcorn.domain.MovieSummary

internal fun rankLocalRelatedMovies(
    providerMovie: MovieDetail,
    localCandidates: List<MovieSummary>,
    safeLimit: Int,
): List<MovieSummary> =
    rankVodRelatedItems(providerMovie, localCandidates, safeLimit)
