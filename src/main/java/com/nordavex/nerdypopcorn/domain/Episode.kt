/*
 * Holds one series episode's metadata and playback details, and derives a stableKey once at
 * construction: a source-qualified key when sourceId is non-blank, otherwise a plain key from
 * episodeId.
 */
package com.nordavex.nerdypopcorn.domain

import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedVodItemKind
import com.nordavex.nerdypopcorn.multiplaylist.domain.qualifiedVodStableKey

/**
 * Represents an episode in a series.
 */
data class Episode(
    val episodeId: Int,
    val seriesId: Int,
    val seasonNumber: Int,
    val episodeNumber: Int?,
    val title: String,
    val posterUrl: String?,
    val containerExtension: String? = null,
    val rating: String? = null,
    val description: String? = null,
    val duration: String? = null,
    val releaseYear: String? = null,
    val airDate: String? = null,
    val isAvailable: Boolean = true,
    val metadataStatus: VodMetadataStatus = VodMetadataStatus.Complete,
    val providerSubtitles: List<VodSubtitleTrack> = emptyList(),
    val streamUrl: String? = null,
    val sourceId: String? = null
) {
    /**
     * A null, empty or whitespace-only sourceId falls back to the unqualified form, e.g. episodeId
     * 42 gives "episode-42"; being declared in the body, stableKey is left out of equals and
     * hashCode.
     */
    val stableKey: String = sourceId?.takeIf { it.isNotBlank() }?.let {
        qualifiedVodStableKey(it, QualifiedVodItemKind.Episode, episodeId)
    } ?: "episode-$episodeId"
}
