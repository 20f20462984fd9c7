/*
 * Pairs a series summary with its position in the provider's ordering.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.SeriesSummary

data class SeriesVodDeltaItem(
    val summary: SeriesSummary,
    val providerOrder: Int,
)
