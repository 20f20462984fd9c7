/*
 * Models a resumable playback entry as either a movie or a series episode, each carrying source,
 * artwork, container, position, duration, percentage and last-watched time. Each variant derives a
 * progress key from its source and numeric id, plus a display title and optional subtitle. These
 * derived values are set once at construction rather than recomputed on each read.
 */
package com.nordavex.nerdypopcorn.domain

sealed interface ContinueWatchingItem {
    val sourceId: String
    val title: String
    val categoryId: String?
    val posterUrl: String?
    val backdropUrl: String?
    val containerExtension: String?
    val playbackPositionMillis: Long
    val totalDurationMillis: Long
    val percentageWatched: Float
    val lastWatchedEpochMillis: Long
    val progressKey: String
    val displayTitle: String
    val displaySubtitle: String?

    data class Movie(
        override val sourceId: String,
        val movieStreamId: Int,
        override val title: String,
        override val categoryId: String?,
        override val posterUrl: String?,
        override val backdropUrl: String?,
        override val containerExtension: String?,
        override val playbackPositionMillis: Long,
        override val totalDurationMillis: Long,
        override val percentageWatched: Float,
        override val lastWatchedEpochMillis: Long,
    ) : ContinueWatchingItem {
        // For sourceId "s1" and movieStreamId 42 this gives "s1:movie-42", so a movie and an
        // episode sharing a numeric id still get distinct keys.
        override val progressKey: String =
            "$sourceId:movie-$movieStreamId"

        override val displayTitle: String = title
        override val displaySubtitle: String? = null
    }

    /**
     * Unlike Movie, progressKey here is a constructor parameter whose default is
     * "sourceId:episode-episodeId", so callers may supply their own key.
     */
    data class Episode(
        override val sourceId: String,
        val seriesId: Int,
        val episodeId: Int,
        val showTitle: String,
        val seasonNumber: Int,
        val episodeNumber: Int?,
        val episodeTitle: String,
        override val title: String,
        override val categoryId: String?,
        override val posterUrl: String?,
        override val backdropUrl: String?,
        override val containerExtension: String?,
        val airDate: String? = null,
        override val playbackPositionMillis: Long,
        override val totalDurationMillis: Long,
        override val percentageWatched: Float,
        override val lastWatchedEpochMillis: Long,
        val isUpNext: Boolean = false,
        val isAvailable: Boolean = true,
        override val progressKey: String = "$sourceId:episode-$episodeId",
    ) : ContinueWatchingItem {
        override val displayTitle: String = showTitle

        /**
         * Season 1, episode 3, title "Pilot" gives "S01E03 - Pilot"; a blank episode title is
         * dropped, leaving "S01E03".
         */
        override val displaySubtitle: String? = listOf(
            seasonEpisodeLabel(),
            if (episodeTitle.isBlank()) null else episodeTitle,
        ).filterNotNull()
            .joinToString(" - ")
            .takeIf(String::isNotBlank)

        /**
         * Each number is padded to at least two digits, so 12 stays "12"; with no episode number,
         * season 2 yields "Season 2".
         */
        private fun seasonEpisodeLabel(): String {
            val episode = episodeNumber
            return if (episode != null) {
                "S${seasonNumber.toString().padStart(2, '0')}E${
                    episode.toString().padStart(2, '0')
                }"
            } else {
                "Season $seasonNumber"
            }
        }
    }
}
