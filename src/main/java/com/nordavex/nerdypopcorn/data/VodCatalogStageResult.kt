/*
 * Wraps the playlist load counts as a single result value.
 */
package com.nordavex.nerdypopcorn.data

internal data class VodCatalogStageResult(
    val counts: PlaylistLoadCounts,
)
