/*
 * Pairs a pending enrichment count with an optional next attempt time in epoch milliseconds.
 */
package com.nordavex.nerdypopcorn.data

data class VodMetadataEnrichmentStatus(
    val pendingCount: Int,
    val nextAttemptAtEpochMillis: Long?,
)
