/*
 * Categories built from a series catalog stream, plus the count of parsed items.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.VodCategory

data class M3uSeriesCatalogStreamSummary(
    val categories: List<VodCategory>,
    val parsedItemCount: Int,
)
