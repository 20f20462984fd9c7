/*
 * Result of one catalogue scan: the categories seen, the row count, whether the scan finished, and
 * the payload hash with an unchanged flag.
 */
package com.nordavex.nerdypopcorn.xtream

import com.nordavex.nerdypopcorn.domain.VodCategory

data class XtreamCatalogStreamSummary(
    val observedCategories: List<VodCategory>,
    val scannedItemCount: Int,
    val scanCompleted: Boolean,
    val payloadSha256: String? = null,
    val contentUnchanged: Boolean = false,
)
