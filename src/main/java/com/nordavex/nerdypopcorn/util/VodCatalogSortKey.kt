package com.nordavex.nerdypopcorn.util

/**
 * Absent numbers default to the lowest value; ratingPresent and runtimePresent tell a real value
 * from that default.
 */
data class VodCatalogSortKey(
    val title: String = "",
    val descendingTitle: String = "",
    val addedAtEpochSeconds: Long? = null,
    val updatedAtEpochSeconds: Long? = null,
    val releaseEpochSeconds: Long? = null,
    val stableItemId: Long = Long.MIN_VALUE,
    val rating: Double = Double.NEGATIVE_INFINITY,
    val ratingPresent: Boolean = false,
    val runtime: Long = Long.MIN_VALUE,
    val runtimePresent: Boolean = false
)
