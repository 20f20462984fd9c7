/*
 * Limits on warmup candidates and channel references for category projection.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal data class GuideCategoryProjectionWarmupBudget(
    val maximumCandidates: Int,
    val maximumChannelReferences: Int
)
