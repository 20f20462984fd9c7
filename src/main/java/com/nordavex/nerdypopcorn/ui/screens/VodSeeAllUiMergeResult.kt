/*
 * Holds merged catalog items and a hidden aggregate count, plus a heavyWorkThread string and a
 * heavyWorkMs timing.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.VodCatalogItem

internal data class VodSeeAllUiMergeResult(
    val items: List<VodCatalogItem>,
    val hiddenAggregateCount: Int,
    val heavyWorkThread: String,
    val heavyWorkMs: Long
)
