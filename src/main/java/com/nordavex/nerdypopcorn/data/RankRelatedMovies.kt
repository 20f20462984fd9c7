package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.MovieDetail
import com.nordavex.nerdypopcorn.domain.MovieSummary

/**
 * Middleware items are placed ahead of local candidates in the single list that gets ranked.
 */
internal fun rankRelatedMovies(
    providerMovie: MovieDetail,
    middlewareItems: List<MovieSummary>,
    localCandidates: List<MovieSummary>,
    safeLimit: Int,
): List<MovieSummary> =
    rankVodRelatedItems(
        providerMovie,
        middlewareItems + localCandidates,
        safeLimit,
    )
