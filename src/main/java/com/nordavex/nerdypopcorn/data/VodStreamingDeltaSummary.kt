/*
 * Records one delta run: remote total, refresh time in epoch seconds, pages read, and added,
 * updated and removed counts.
 */
package com.nordavex.nerdypopcorn.data

data class VodStreamingDeltaSummary(
    val remoteTotal: Int,
    val refreshedAtEpochSeconds: Long,
    val pageCount: Int,
    val addedCount: Int,
    val updatedCount: Int,
    val removedCount: Int,
)
