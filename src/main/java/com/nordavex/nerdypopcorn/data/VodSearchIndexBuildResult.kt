/*
 * Reports search index availability, rebuild status, and indexed versus total item counts.
 */
package com.nordavex.nerdypopcorn.data

data class VodSearchIndexBuildResult(
    val isAvailable: Boolean,
    val wasRebuilt: Boolean,
    val indexedItems: Int,
    val totalItems: Int,
)
