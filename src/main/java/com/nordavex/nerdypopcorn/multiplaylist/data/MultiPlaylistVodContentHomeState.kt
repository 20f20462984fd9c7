/*
 * Holds one content kind's VOD home data: categories, items and item counts keyed by string, plus
 * a readiness flag.
 */
package com.nordavex.nerdypopcorn.multiplaylist.data

import com.nordavex.nerdypopcorn.domain.VodCatalogItem
import com.nordavex.nerdypopcorn.domain.VodCategory

data class MultiPlaylistVodContentHomeState<T : VodCatalogItem>(
    val categories: List<VodCategory> = emptyList(),
    val itemsByCategory: Map<String, List<T>> = emptyMap(),
    val itemCountsByCategory: Map<String, Int> = emptyMap(),
    val isReady: Boolean = false,
)
