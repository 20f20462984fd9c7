/*
 * Pairs a list of VOD categories with a list of series details in one value-compared data class.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.SeriesDetail
import com.nordavex.nerdypopcorn.domain.VodCategory

data class ParsedM3uSeriesPlaylist(
    val categories: List<VodCategory>,
    val series: List<SeriesDetail>,
)
