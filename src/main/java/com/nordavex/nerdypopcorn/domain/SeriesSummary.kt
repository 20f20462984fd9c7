/*
 * Holds one series entry of the video-on-demand catalog as a VodCatalogItem, with most metadata
 * optional and the metadata status starting as Pending. Its content type and stable key are worked
 * out once, when the object is built.
 */
package com.nordavex.nerdypopcorn.domain

import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedVodItemKind
import com.nordavex.nerdypopcorn.multiplaylist.domain.qualifiedVodStableKey

data class SeriesSummary(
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
    override val metadataStatus: VodMetadataStatus = VodMetadataStatus.Pending,
    val categoryName: String? = null,
    override val sourceId: String? = null,
) : VodCatalogItem {
    /**
     * Fixed for this type, so every series entry reports the Series content type.
     */
    override val contentType: VodContentType = VodContentType.Series

    // Falls back to a plain per-series key when there is no usable source id.
    override val stableKey: String = sourceId?.takeIf(String::isNotBlank)?.let {
        // For example, with seriesId 42 and a null source id the key is "series-42"; with a source
        // id, the key comes from that id, the Series kind and 42.
        qualifiedVodStableKey(it, QualifiedVodItemKind.Series, seriesId)
    } ?: "series-$seriesId"
}
