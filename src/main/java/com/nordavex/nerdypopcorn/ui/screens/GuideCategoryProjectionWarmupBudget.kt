package com.nordavex.nerdypopcorn.ui.screens

/**
 * Limits how many candidates and channel references a warmup pass may process.
 */
private data class GuideCategoryProjectionWarmupBudget(
    val maximumCandidates: Int,
    val maximumChannelReferences: Int
)
