/*
 * Holds one movie or series item that is waiting for metadata enrichment, with flags for its
 * missing fields and how many attempts it has had.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.VodContentType

data class VodMetadataEnrichmentCandidate(
    val contentType: VodContentType,
    val itemId: Int,
    val title: String,
    val releaseYear: String?,
    val categoryId: String?,
    val needsGenre: Boolean,
    val needsReleaseYear: Boolean,
    val attemptCount: Int,
)
