/*
 * Holds one movie's catalog entry as a VodCatalogItem, where nearly all metadata is optional and
 * the metadata status starts as Pending until set otherwise. Its content type and stable key are
 * derived from the constructor values.
 */
package com.nordavex.nerdypopcorn.domain

import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedVodItemKind
import com.nordavex.nerdypopcorn.multiplaylist.domain.qualifiedVodStableKey

data class MovieSummary(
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
    override val metadataStatus: VodMetadataStatus = VodMetadataStatus.Pending,
    val categoryName: String? = null,
    val streamUrl: String? = null,
    override val sourceId: String? = null,
) : VodCatalogItem {
    /**
     * Declared in the body, so this property and stableKey are left out of equals, hashCode,
     * toString and copy parameters; copy still recomputes both through the constructor.
     */
    override val contentType: VodContentType = VodContentType.Movie
    /**
     * A sourceId that is null, empty or only whitespace falls back to the plain form, so stream id
     * 42 with no source gives "movie-42". Otherwise the key is qualified by the source and the
     * Movie kind.
     */
    override val stableKey: String = sourceId
        ?.takeIf { it.isNotBlank() }
        ?.let { qualifiedVodStableKey(it, QualifiedVodItemKind.Movie, movieStreamId) }
        ?: "movie-$movieStreamId"
}
