/*
 * Declares the per-source store for VOD playback progress and viewing history, plus helpers for
 * combining and tagging progress records. mergeVodPlaybackProgress joins existing and imported
 * records, stamps each with the target source id, keeps only history-eligible records, then
 * reduces them to one per progress key under a size cap. The key builders derive per-source string
 * keys from a source id.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.ContinueWatchingItem
import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.domain.VodPlaybackProgress
import kotlinx.coroutines.flow.StateFlow

/**
 * Playback progress and history for VOD, keyed by source id; the StateFlows expose the active
 * source's current values for observation.
 */
interface VodProgressRepository {
    val movieContinueWatching: StateFlow<List<ContinueWatchingItem.Movie>>
    val episodeContinueWatching: StateFlow<List<ContinueWatchingItem.Episode>>
    val movieHistory: StateFlow<List<MovieSummary>>
    val seriesHistory: StateFlow<List<SeriesSummary>>
    val movieProgressById: StateFlow<Map<Int, VodPlaybackProgress.Movie>>
    val episodeProgressById: StateFlow<Map<Int, VodPlaybackProgress.Episode>>

    suspend fun clearEpisodeProgress(sourceId: String, episodeId: Int)

    suspend fun clearForSource(sourceId: String)

    suspend fun exportProgressForSource(sourceId: String): List<VodPlaybackProgress>

    suspend fun mergeProgressForSource(sourceId: String, progress: List<VodPlaybackProgress>)

    suspend fun removeMovieHistory(sourceId: String, movieStreamId: Int)

    suspend fun removeProgress(item: ContinueWatchingItem)

    suspend fun removeSeriesHistory(sourceId: String, seriesId: Int)

    suspend fun replaceProgressForSource(sourceId: String, progress: List<VodPlaybackProgress>)

    suspend fun saveProgress(progress: VodPlaybackProgress)

    suspend fun setActiveSource(sourceId: String?)
}

/**
 * Default cap for mergeVodPlaybackProgress. The merge breaks equal timestamps by ascending
 * progressKey, and distinctBy keeps the first, newest, record per key. A maxRecords of 0 or less
 * is raised to 1, so any non-empty eligible input keeps at least one record.
 */
private const val VOD_PROGRESS_MAX_RECORDS = 200

// Keeps the most recently watched entry per progress key, newest first.
fun mergeVodPlaybackProgress(
    existing: List<VodPlaybackProgress>,
    imported: List<VodPlaybackProgress>,
    sourceId: String,
    maxRecords: Int = VOD_PROGRESS_MAX_RECORDS,
): List<VodPlaybackProgress> =
    (existing + imported)
        .map { progress -> progress.withSourceId(sourceId) }
        .filter(VodPlaybackProgress::isHistoryEligible)
        .sortedWith(compareByDescending<VodPlaybackProgress> { it.lastWatchedEpochMillis }.thenBy { it.progressKey })
        .distinctBy(VodPlaybackProgress::progressKey)
        .take(maxRecords.coerceAtLeast(1))

/**
 * Source id "a" yields "source_a_vod_progress_sqlite_migrated".
 */
internal fun migrationKey(sourceId: String): String =
    "source_${sourceId}_vod_progress_sqlite_migrated"

/**
 * Source id "a" yields "source_a_vod_progress". The merge's progressKey is the record property,
 * not this function.
 */
internal fun progressKey(sourceId: String): String =
    "source_${sourceId}_vod_progress"

/**
 * Both branches copy with the new sourceId, so merged records all belong to the target source.
 */
internal fun VodPlaybackProgress.withSourceId(sourceId: String): VodPlaybackProgress =
    when (this) {
        is VodPlaybackProgress.Movie -> copy(sourceId = sourceId)
        is VodPlaybackProgress.Episode -> copy(sourceId = sourceId)
    }
