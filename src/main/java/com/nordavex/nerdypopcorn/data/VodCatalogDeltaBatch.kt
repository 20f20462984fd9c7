/*
 * Holds one incremental catalog change: the remote total, the categories, and the added, updated
 * and removed-by-id items.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.VodCategory

data class VodCatalogDeltaBatch<T>(
    val remoteTotal: Int,
    val categories: List<VodCategory>,
    val added: List<T>,
    val updated: List<T>,
    val removedIds: List<Int>,
)
