package com.nordavex.nerdypopcorn.data

/**
 * Wraps the counts produced by one catalog stage.
 */
private data class VodCatalogStageResult(
    val counts: PlaylistLoadCounts,
)
