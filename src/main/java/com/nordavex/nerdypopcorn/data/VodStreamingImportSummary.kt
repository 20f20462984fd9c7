/*
 * Records the outcome of a streaming import scan: categories seen, items scanned, whether the scan
 * finished, and an optional payload hash.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.VodCategory

data class VodStreamingImportSummary(
    val observedCategories: List<VodCategory>,
    val scannedItemCount: Int,
    val scanCompleted: Boolean,
    val payloadSha256: String? = null,
    val contentUnchanged: Boolean = false,
)
