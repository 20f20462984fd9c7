/*
 * Records one item's next retry time, its attempt count and the last status to store.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.VodContentType

data class VodMetadataEnrichmentStateUpdate(
    val contentType: VodContentType,
    val itemId: Int,
    val nextAttemptAtEpochMillis: Long,
    val attemptCount: Int,
    val lastStatus: String,
)
