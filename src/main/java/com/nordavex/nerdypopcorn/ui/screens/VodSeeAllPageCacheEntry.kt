/*
 * Stores a list of catalog items with its page number, a hasMore flag, an optional total count and
 * an optional source list name.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.VodCatalogItem

internal data class VodSeeAllPageCacheEntry(
    val items: List<VodCatalogItem>,
    val page: Int,
    val hasMore: Boolean,
    val totalAvailableCount: Int?,
    val sourceListName: String?
)
