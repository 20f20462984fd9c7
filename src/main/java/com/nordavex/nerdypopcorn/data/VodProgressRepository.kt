package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.VodPlaybackProgress
import org.json.JSONObject

/**
 * Default cap on merged history; mergeVodPlaybackProgress never keeps fewer than one record even
 * if a smaller limit is passed.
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

internal fun migrationKey(sourceId: String): String =
    "source_${sourceId}_vod_progress_sqlite_migrated"

internal fun progressKey(sourceId: String): String =
    "source_${sourceId}_vod_progress"

/**
 * Each subtype copies itself, so merged entries carry the importing source.
 */
internal fun VodPlaybackProgress.withSourceId(sourceId: String): VodPlaybackProgress =
    when (this) {
        is VodPlaybackProgress.Movie -> copy(sourceId = sourceId)
        is VodPlaybackProgress.Episode -> copy(sourceId = sourceId)
    }

private fun JSONObject.putNullable(key: String, value: Int?): JSONObject = put(key, value ?: JSONObject.NULL)

private fun JSONObject.putNullable(key: String, value: String?): JSONObject = put(key, value ?: JSONObject.NULL)

/**
 * Checks isNull first because optInt would turn a JSON null into 0.
 */
internal fun JSONObject.optionalInt(key: String): Int? = if (isNull(key)) null else optInt(key)

/**
 * Treats a blank value or the literal text "null" like a JSON null, so absent strings read back as
 * null.
 */
internal fun JSONObject.optionalString(key: String): String? = if (isNull(key)) null else optString(key).takeUnless { it.isBlank() || it == "null" }
