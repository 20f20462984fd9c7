package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.LiveCategory

/**
 * Pairs a live category with the source id it came from.
 */
private data class HomeLiveCategoryCandidate(
    val sourceId: String,
    val category: LiveCategory
)
