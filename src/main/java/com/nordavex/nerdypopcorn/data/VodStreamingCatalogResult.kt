/*
 * Holds streamed catalog categories, item counts keyed by category id, and the overall count.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.VodCategory

data class VodStreamingCatalogResult(
    val categories: List<VodCategory>,
    val itemCountsByCategory: Map<String, Int>,
    val itemCount: Int,
)
