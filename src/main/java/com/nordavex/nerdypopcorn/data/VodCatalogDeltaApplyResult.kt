/*
 * Counts returned by the VodCacheStore delta methods after a delta is applied.
 */
package com.nordavex.nerdypopcorn.data

data class VodCatalogDeltaApplyResult(
    val localTotal: Int,
    val changedCount: Int,
    val removedCount: Int,
)
