/*
 * Reports the categories a movie stream used and how many items it parsed.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.VodCategory

data class M3uMovieCatalogStreamSummary(
    val categories: List<VodCategory>,
    val parsedItemCount: Int,
)
