/*
 * Describes what the player needs to know about a movie or a series episode behind one sealed
 * interface, so callers can read the shared fields without checking which case they hold. Each
 * case fixes its content type and computes a progress key once at construction, and Episode also
 * builds its display title. These body properties are left out of equals, hashCode and toString,
 * but copy() rebuilds them from the new constructor values.
 */
package com.nordavex.nerdypopcorn.domain

import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedVodItemKey
import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedVodItemKind

/**
 * Only Movie and Episode implement this here, so a when over it needs no else branch.
 */
sealed interface VodPlaybackMetadata {
    val contentType: VodPlaybackContentType
    val title: String
    val categoryId: String?
    val posterUrl: String?
    val backdropUrl: String?
    val containerExtension: String?
    val description: String?
    val rating: String?
    val genre: String?
    val duration: String?
    val cast: String?
    val director: String?
    val providerSubtitles: List<VodSubtitleTrack>
    /**
     * A movie and an episode never share a plain key because of the "movie-" and "episode-"
     * prefixes, for example "movie-7" and "episode-7".
     */
    val progressKey: String
    /**
     * A blank value is treated like null when the progress key is built.
     */
    val sourceId: String?

    data class Movie(
        val movieStreamId: Int,
        override val title: String,
        override val categoryId: String? = null,
        override val posterUrl: String? = null,
        override val backdropUrl: String? = null,
        override val containerExtension: String? = null,
        val releaseYear: String? = null,
        override val description: String? = null,
        override val rating: String? = null,
        override val genre: String? = null,
        override val duration: String? = null,
        override val cast: String? = null,
        override val director: String? = null,
        override val providerSubtitles: List<VodSubtitleTrack> = emptyList(),
        override val sourceId: String? = null
    ) : VodPlaybackMetadata {
        override val contentType: VodPlaybackContentType = VodPlaybackContentType.Movie

        // Source-qualified key when a non-blank source is known, otherwise a plain per-kind key.
        override val progressKey: String = sourceId
            ?.takeIf { it.isNotBlank() }
            ?.let {
                // With no usable source, stream id 5 gives "movie-5" for every source, so only
                // this qualified form keeps the same id from two sources apart.
                QualifiedVodItemKey(
                    sourceId = it,
                    kind = QualifiedVodItemKind.Movie,
                    itemId = movieStreamId
                ).encode()
            }
            ?: "movie-$movieStreamId"
    }

    data class Episode(
        val seriesId: Int,
        val episodeId: Int,
        val showTitle: String,
        val seasonNumber: Int,
        val episodeNumber: Int?,
        val episodeTitle: String,
        override val categoryId: String? = null,
        override val posterUrl: String? = null,
        override val backdropUrl: String? = null,
        override val containerExtension: String? = null,
        val releaseYear: String? = null,
        val airDate: String? = null,
        override val description: String? = null,
        override val rating: String? = null,
        override val genre: String? = null,
        override val duration: String? = null,
        override val cast: String? = null,
        override val director: String? = null,
        override val providerSubtitles: List<VodSubtitleTrack> = emptyList(),
        override val sourceId: String? = null
    ) : VodPlaybackMetadata {
        override val contentType: VodPlaybackContentType = VodPlaybackContentType.Episode
        /**
         * Blank parts are dropped, but the season label never is. For example, "Show", season 1,
         * episode 3 and a blank episode title give "Show - S01E03".
         */
        override val title: String = listOf(
            showTitle,
            seasonEpisodeLabel(),
            episodeTitle
        ).filter { it.isNotBlank() }.joinToString(" - ")

        // Source-qualified key when a non-blank source is known, otherwise a plain per-kind key.
        override val progressKey: String = sourceId
            ?.takeIf { it.isNotBlank() }
            ?.let {
                QualifiedVodItemKey(
                    sourceId = it,
                    kind = QualifiedVodItemKind.Episode,
                    itemId = episodeId
                ).encode()
            }
            ?: "episode-$episodeId"

        /**
         * padStart only pads up to two digits, so season 2 with no episode gives "S02", while
         * episode 123 stays "E123".
         */
        private fun seasonEpisodeLabel(): String {
            val episode = episodeNumber
            return if (episode != null) {
                "S${seasonNumber.toString().padStart(2, '0')}E${episode.toString().padStart(2, '0')}"
            } else {
                "S${seasonNumber.toString().padStart(2, '0')}"
            }
        }
    }
}
