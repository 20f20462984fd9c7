/*
 * Finds saved playback progress for movies, series and episodes. When the lookup is enabled and
 * the item has a non-blank sourceId, it looks up the encoded QualifiedVodItemKey, which combines
 * source, kind and id. Otherwise it falls back to the legacy maps, which are keyed only by the raw
 * numeric id.
 */
package com.nordavex.nerdypopcorn.multiplaylist.ui

import com.nordavex.nerdypopcorn.domain.Episode
import com.nordavex.nerdypopcorn.domain.MovieDetail
import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.SeriesDetail
import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.domain.VodCatalogItem
import com.nordavex.nerdypopcorn.domain.VodPlaybackProgress
import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedVodItemKey
import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedVodItemKind

data class MultiPlaylistVodProgressLookup(
    val enabled: Boolean,
    val legacyMovieById: Map<Int, VodPlaybackProgress.Movie>,
    val legacyEpisodeById: Map<Int, VodPlaybackProgress.Episode>,
    val movieByQualifiedKey: Map<String, VodPlaybackProgress.Movie> = emptyMap(),
    val episodeByQualifiedKey: Map<String, VodPlaybackProgress.Episode> = emptyMap()
) {
    /**
     * Returns null for any item that is not a movie summary or detail.
     */
    fun movie(item: VodCatalogItem): VodPlaybackProgress.Movie? {
        val streamId = when (item) {
            is MovieSummary -> item.movieStreamId
            is MovieDetail -> item.movieStreamId
            else -> return null
        }
        val sourceId = item.sourceId
        return if (!enabled || sourceId.isNullOrBlank()) {
            legacyMovieById[streamId]
        } else {
            movieByQualifiedKey[
                (QualifiedVodItemKey(
                    sourceId = sourceId,
                    kind = QualifiedVodItemKind.Movie,
                    itemId = streamId
                ).encode())
            ]
        }
    }

    /**
     * Scans every stored episode for the series and returns the one with the largest
     * lastWatchedEpochMillis. It returns null when nothing matches, and the first of equal maxima
     * when timestamps tie.
     */
    fun latestEpisodeForSeries(item: VodCatalogItem): VodPlaybackProgress.Episode? {
        val seriesId = when (item) {
            is SeriesSummary -> item.seriesId
            is SeriesDetail -> item.seriesId
            else -> return null
        }
        val sourceId = item.sourceId
        return if (!enabled || sourceId.isNullOrBlank()) {
            legacyEpisodeById.values
                .filter { it.seriesId == seriesId }
                .maxByOrNull { it.lastWatchedEpochMillis }
        } else {
            // The qualified map is filtered on the values' own sourceId and seriesId, because its
            // keys are per episode, not per series.
            episodeByQualifiedKey.values
                .filter { it.sourceId == sourceId && it.seriesId == seriesId }
                .maxByOrNull { it.lastWatchedEpochMillis }
        }
    }

    fun episode(episode: Episode): VodPlaybackProgress.Episode? {
        // Unavailable episodes and ids of zero or below return null before any map lookup.
        if (!episode.isAvailable || episode.episodeId <= 0) return null
        val sourceId = episode.sourceId
        return if (!enabled || sourceId.isNullOrBlank()) {
            legacyEpisodeById[episode.episodeId]
        } else {
            episodeByQualifiedKey[
                (QualifiedVodItemKey(
                    sourceId = sourceId,
                    kind = QualifiedVodItemKind.Episode,
                    itemId = episode.episodeId
                ).encode())
            ]
        }
    }
}
