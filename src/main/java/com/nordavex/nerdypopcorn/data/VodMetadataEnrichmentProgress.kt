/*
 * Snapshot of metadata enrichment for a source, with separate pending counts for movies and
 * series.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.VodContentType

data class VodMetadataEnrichmentProgress(
    val sourceId: String? = null,
    val isActive: Boolean = false,
    val moviePendingCount: Int = 0,
    val seriesPendingCount: Int = 0,
) {
    /**
     * Picks the movie or series pending count to match the given content type.
     */
    fun pendingCount(contentType: VodContentType): Int =
        when (contentType) {
            VodContentType.Movie -> moviePendingCount
            VodContentType.Series -> seriesPendingCount
        }
}
