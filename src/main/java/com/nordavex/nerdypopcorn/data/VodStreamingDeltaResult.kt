/*
 * Pairs the outcome of applying a catalog delta with its summary counts.
 */
package com.nordavex.nerdypopcorn.data

data class VodStreamingDeltaResult(
    val applyResult: VodCatalogDeltaApplyResult,
    val summary: VodStreamingDeltaSummary,
)
