/*
 * Pairs a movie summary with an integer provider order.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.MovieSummary

data class MovieVodDeltaItem(
    val summary: MovieSummary,
    val providerOrder: Int,
)
