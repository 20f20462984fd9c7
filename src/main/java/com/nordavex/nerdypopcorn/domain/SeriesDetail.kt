/*
 * Represents a series as a catalog item carrying its seasons, and derives the series' identity key
 * from an optional source id plus the series id.
 */
package com.nordavex.nerdypopcorn.domain

import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedVodItemKind
import com.nordavex.nerdypopcorn.multiplaylist.domain.qualifiedVodStableKey

/**
 * Only title, seriesId, categoryId and posterUrl are required; every other field has a default,
 * and metadataStatus starts as Complete.
 */
data class SeriesDetail(
    val seriesId: Int,
    override val title: String,
    override val categoryId: String?,
    override val posterUrl: String?,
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
    val seasons: List<Season> = emptyList(),
    override val sourceId: String? = null,
) : VodCatalogItem {
    /**
     * A non-blank sourceId gives a source-qualified key; a null or blank one falls back, so
     * seriesId 42 gives "series-42".
     */
    override val stableKey: String =
        sourceId
            ?.takeIf { it.isNotBlank() }
            ?.let { qualifiedVodStableKey(it, QualifiedVodItemKind.Series, seriesId) }
            ?: "series-$seriesId"

    override val contentType: VodContentType = VodContentType.Series
}
