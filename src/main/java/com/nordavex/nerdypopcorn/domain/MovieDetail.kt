/*
 * Holds one movie's catalog record, implementing VodCatalogItem with a fixed Movie content type
 * and a stable key derived from its source and stream id.
 */
package com.nordavex.nerdypopcorn.domain

import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedVodItemKind
import com.nordavex.nerdypopcorn.multiplaylist.domain.qualifiedVodStableKey

data class MovieDetail(
    val movieStreamId: Int,
    override val title: String,
    override val categoryId: String?,
    override val posterUrl: String?,
    val containerExtension: String? = null,
    override val rating: String? = null,
    override val description: String? = null,
    override val cast: String? = null,
    override val director: String? = null,
    override val genre: String? = null,
    override val releaseYear: String? = null,
    override val duration: String? = null,
    override val backdropUrl: String? = null,
    override val trailerUrl: String? = null,
    override val addedAtEpochSeconds: Long? = null,
    override val updatedAtEpochSeconds: Long? = null,
    override val metadataStatus: VodMetadataStatus = VodMetadataStatus.Complete,
    val providerSubtitles: List<VodSubtitleTrack> = emptyList(),
    val streamUrl: String? = null,
    override val sourceId: String? = null,
) : VodCatalogItem {
    /**
     * Declared in the body rather than the constructor, so callers and copy() cannot change it.
     */
    override val contentType: VodContentType = VodContentType.Movie

    /**
     * Null, empty or blank sourceId falls back to the unqualified form, e.g. movieStreamId 42
     * gives "movie-42". Otherwise qualifiedVodStableKey builds the key.
     */
    override val stableKey: String =
        sourceId?.takeIf { it.isNotBlank() }?.let {
            qualifiedVodStableKey(it, QualifiedVodItemKind.Movie, movieStreamId)
        } ?: "movie-$movieStreamId"
}
