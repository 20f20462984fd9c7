/*
 * Keeps per-source video-on-demand playback progress in an SQLite table, one JSON payload per
 * source and progress key, and exposes it as six StateFlows: continue-watching rows, movie and
 * series history, and progress lookups by id. Each mutating call switches to Dispatchers.IO and
 * takes operationLock. It then moves any legacy shared-preferences JSON for that source into the
 * table, edits or rewrites the rows, and republishes the flows only when the touched source is the
 * one last passed to setActiveSource. The remove and clear-episode calls are soft: matching
 * records stay stored with removedFromHistory set, and publish filters on that flag. Each source
 * keeps its 200 most recently watched rows, enforced by take(200) on bulk writes and a pruning
 * delete after single saves.
 */
package com.nordavex.nerdypopcorn.data

import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.nordavex.nerdypopcorn.domain.ContinueWatchingItem
import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.domain.VodPlaybackContentType
import com.nordavex.nerdypopcorn.domain.VodPlaybackProgress
import com.nordavex.nerdypopcorn.domain.toContinueWatchingItem
import com.nordavex.nerdypopcorn.domain.toMovieHistorySummary
import com.nordavex.nerdypopcorn.domain.toSeriesHistorySummaries
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

internal class SharedPreferencesVodProgressRepository(
    context: Context,
) : VodProgressRepository {
    /**
     * The application context is held so the repository does not keep a shorter-lived context
     * alive.
     */
    private val appContext = context.applicationContext
    /**
     * prefs is read only from ensureMigrated, and every call to ensureMigrated here runs while
     * operationLock is held, so this lazy needs no locking of its own.
     */
    private val prefs by lazy(LazyThreadSafetyMode.NONE) {
        appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }
    /**
     * Opened on first use, which always happens on Dispatchers.IO. Getting writableDatabase runs
     * the helper's onCreate when the database file is new.
     */
    private val database by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        VodProgressDatabaseHelper(appContext).writableDatabase
    }
    /**
     * One monitor guards every read-modify-write of the table. JVM monitors are reentrant, so
     * loadProgress and writeProgress can lock again from inside a call that already holds it.
     */
    private val operationLock = Any()
    /**
     * Only this source is mirrored into the flows. Writes for any other source still reach the
     * database but leave the flows untouched.
     */
    private var activeSourceId: String? = null
    /**
     * The backing flows start empty, and publish is the only code that assigns them; each call
     * replaces every value wholesale.
     */
    private val _movieContinueWatching = MutableStateFlow<List<ContinueWatchingItem.Movie>>(emptyList())
    private val _episodeContinueWatching = MutableStateFlow<List<ContinueWatchingItem.Episode>>(emptyList())
    private val _movieHistory = MutableStateFlow<List<MovieSummary>>(emptyList())
    private val _seriesHistory = MutableStateFlow<List<SeriesSummary>>(emptyList())
    private val _movieProgressById = MutableStateFlow<Map<Int, VodPlaybackProgress.Movie>>(emptyMap())
    private val _episodeProgressById = MutableStateFlow<Map<Int, VodPlaybackProgress.Episode>>(emptyMap())

    override val movieContinueWatching = _movieContinueWatching.asStateFlow()
    override val episodeContinueWatching = _episodeContinueWatching.asStateFlow()
    override val movieHistory = _movieHistory.asStateFlow()
    override val seriesHistory = _seriesHistory.asStateFlow()
    override val movieProgressById = _movieProgressById.asStateFlow()
    override val episodeProgressById = _episodeProgressById.asStateFlow()

    override suspend fun clearEpisodeProgress(sourceId: String, episodeId: Int) {
        withContext(Dispatchers.IO) {
            synchronized(operationLock) {
                val next = loadProgress(sourceId).map { progress ->
                    if (progress is VodPlaybackProgress.Episode && progress.episodeId == episodeId) {
                        // Example: a stored time of 1000 with a clock reading of 900 becomes 1001,
                        // so the cleared entry still sorts newest. A stored Long.MAX_VALUE stays
                        // Long.MAX_VALUE.
                        val watchedAt = System.currentTimeMillis()
                        // Keep the entry strictly newer than its previous timestamp without overflowing.
                        progress.hiddenFromContinueWatching(
                            lastWatchedEpochMillis = maxOf(
                                watchedAt,
                                progress.lastWatchedEpochMillis.takeIf { it < Long.MAX_VALUE }?.plus(1L)
                                    ?: Long.MAX_VALUE,
                            ),
                        )
                    } else {
                        progress
                    }
                }
                // writeProgress first deletes every row of the source. Rows loadProgress did not
                // return (beyond the newest 200, unparseable, or not history-eligible) are
                // therefore gone after this write.
                writeProgress(sourceId, next)
                if (activeSourceId == sourceId) publish(next)
            }
        }
    }

    override suspend fun clearForSource(sourceId: String) {
        withContext(Dispatchers.IO) {
            synchronized(operationLock) {
                // Migration runs before the delete so the legacy preference key is removed.
                // Otherwise a later load would import that legacy data again after the clear.
                ensureMigrated(sourceId)
                database.delete(TABLE_PROGRESS, "$COLUMN_SOURCE_ID = ?", arrayOf(sourceId))
                if (activeSourceId == sourceId) publish(emptyList())
            }
        }
    }

    /**
     * No lock is taken here because loadProgress takes operationLock itself, so the returned
     * snapshot never sees a write halfway done.
     */
    override suspend fun exportProgressForSource(sourceId: String): List<VodPlaybackProgress> {
        return withContext(Dispatchers.IO) {
            loadProgress(sourceId)
        }
    }

    override suspend fun mergeProgressForSource(sourceId: String, records: List<VodPlaybackProgress>) {
        withContext(Dispatchers.IO) {
            synchronized(operationLock) {
                // mergeVodPlaybackProgress combines stored and incoming records for this source.
                // Its result goes through writeProgress, which keeps only the first 200 entries in
                // list order.
                val merged = mergeVodPlaybackProgress(loadProgress(sourceId), records, sourceId = sourceId)
                writeProgress(sourceId, merged)
                if (activeSourceId == sourceId) publish(merged)
            }
        }
    }

    override suspend fun removeMovieHistory(sourceId: String, movieStreamId: Int) {
        withContext(Dispatchers.IO) {
            synchronized(operationLock) {
                val next = loadProgress(sourceId).map { progress ->
                    if (progress is VodPlaybackProgress.Movie && progress.movieStreamId == movieStreamId) {
                        // The row stays, so its progress survives, but publish leaves it out of
                        // movieHistory and movieProgressById.
                        progress.copy(removedFromHistory = true)
                    } else {
                        progress
                    }
                }
                writeProgress(sourceId, next)
                if (activeSourceId == sourceId) publish(next)
            }
        }
    }

    override suspend fun removeProgress(item: ContinueWatchingItem) {
        withContext(Dispatchers.IO) {
            synchronized(operationLock) {
                // All entries hidden by one call share this timestamp.
                val removedAt = System.currentTimeMillis()
                val next = loadProgress(item.sourceId).map { progress ->
                    val matchesExact = progress.progressKey == item.progressKey
                    // Example: removing an episode item with seriesId 7 hides every stored episode
                    // of series 7. A seriesId of 0, which toVodProgress uses when none can be
                    // read, matches only the exact progress key.
                    val matchesSeries = item is ContinueWatchingItem.Episode &&
                        item.seriesId > 0 &&
                        progress is VodPlaybackProgress.Episode &&
                        progress.seriesId == item.seriesId
                    if (matchesExact || matchesSeries) {
                        progress.hiddenFromContinueWatching(lastWatchedEpochMillis = removedAt)
                    } else {
                        progress
                    }
                }
                writeProgress(item.sourceId, next)
                if (activeSourceId == item.sourceId) publish(next)
            }
        }
    }

    override suspend fun removeSeriesHistory(sourceId: String, seriesId: Int) {
        withContext(Dispatchers.IO) {
            synchronized(operationLock) {
                val next = loadProgress(sourceId).map { progress ->
                    if (progress is VodPlaybackProgress.Episode && progress.seriesId == seriesId) {
                        // Episodes are flagged, not deleted. publish drops them from
                        // episodeProgressById, but passes all episode records, flagged ones
                        // included, to toSeriesHistorySummaries.
                        progress.copy(removedFromHistory = true)
                    } else {
                        progress
                    }
                }
                writeProgress(sourceId, next)
                if (activeSourceId == sourceId) publish(next)
            }
        }
    }

    override suspend fun replaceProgressForSource(sourceId: String, records: List<VodPlaybackProgress>) {
        withContext(Dispatchers.IO) {
            synchronized(operationLock) {
                // Records are normalized before the write: bound to this source, filtered,
                // deduplicated, sorted and capped at 200.
                val generated = records.normalizedVodProgressForSource(sourceId)
                writeProgress(sourceId, generated)
                if (activeSourceId == sourceId) publish(generated)
            }
        }
    }

    override suspend fun saveProgress(progress: VodPlaybackProgress) {
        withContext(Dispatchers.IO) {
            synchronized(operationLock) {
                ensureMigrated(progress.sourceId)
                // An eligible record is written with removedFromHistory cleared, so saving new
                // progress for a removed title brings it back into history. A record that is not
                // eligible deletes any stored row with the same key instead.
                if (progress.isHistoryEligible()) {
                    upsertProgress(progress.visibleInHistory())
                    // A record older than the 200 newest rows of its source is deleted again by
                    // this prune right away.
                    pruneProgress(progress.sourceId)
                } else {
                    deleteProgress(
                        sourceId = progress.sourceId,
                        progressKey = progress.progressKey,
                    )
                }
                // The table is read directly because migration already ran above under the same
                // lock.
                val next = loadProgressFromDatabase(progress.sourceId)
                if (activeSourceId == progress.sourceId) publish(next)
            }
        }
    }

    override suspend fun setActiveSource(sourceId: String?) {
        activeSourceId = sourceId
        // Passing null empties every flow without touching the database. A non-null id reloads
        // that source on Dispatchers.IO.
        if (sourceId == null) {
            publish(emptyList())
        } else {
            refreshActiveSource(sourceId)
        }
    }

    /**
     * Migrates legacy data for the source before querying, so callers never miss records still
     * held in preferences.
     */
    private fun loadProgress(sourceId: String): List<VodPlaybackProgress> {
        return synchronized(operationLock) {
            ensureMigrated(sourceId)
            loadProgressFromDatabase(sourceId)
        }
    }

    /**
     * Callers here hold operationLock and have already run ensureMigrated. The result is at most
     * 200 records, newest first by the last-watched column rather than by the JSON's own value.
     */
    private fun loadProgressFromDatabase(sourceId: String): List<VodPlaybackProgress> {
        val values = ArrayList<VodPlaybackProgress>(200)
        database.query(
            TABLE_PROGRESS,
            arrayOf(COLUMN_PAYLOAD),
            "$COLUMN_SOURCE_ID = ?",
            arrayOf(sourceId),
            null,
            null,
            "$COLUMN_LAST_WATCHED DESC",
            "200",
        ).use { cursor ->
            while (cursor.moveToNext()) {
                // A row whose payload is not valid JSON, or whose JSON toVodProgress rejects, is
                // skipped instead of failing the whole load.
                runCatching {
                    cursor.getString(0)
                        .let(::JSONObject)
                        .toVodProgress(sourceId = sourceId)
                }.getOrNull()
                    ?.takeIf { it.isHistoryEligible() }
                    ?.let(values::add)
            }
        }
        return values
    }

    /**
     * distinctBy runs before sorting, so among records with the same progressKey the one kept is
     * the first in input order, not the newest. The survivors are then sorted newest first and cut
     * to 200.
     */
    private fun List<VodPlaybackProgress>.normalizedVodProgressForSource(sourceId: String): List<VodPlaybackProgress> =
        map { it.withSourceId(sourceId) }
            .filter { it.isHistoryEligible() }
            .distinctBy { it.progressKey }
            .sortedByDescending { it.lastWatchedEpochMillis }
            .take(200)

    private fun writeProgress(sourceId: String, records: List<VodPlaybackProgress>) {
        synchronized(operationLock) {
            ensureMigrated(sourceId)
            // The delete and inserts share one transaction. If an insert throws, endTransaction
            // runs without success being set, and the old rows of the source come back.
            database.beginTransaction()
            try {
                database.delete(TABLE_PROGRESS, "$COLUMN_SOURCE_ID = ?", arrayOf(sourceId))
                // The first 200 records in list order are kept, so the caller's ordering decides
                // which survive. A key repeated among them ends with its last occurrence, through
                // the REPLACE upsert.
                records.take(200).forEach(::upsertProgress)
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
        }
    }

    // Moves the legacy JSON progress stored in shared preferences into the database, once per source.
    private fun ensureMigrated(sourceId: String) {
        // The flag lives in the same preferences file. Once it is set, this returns after a single
        // preference lookup.
        val migratedKey = migrationKey(sourceId)
        if (prefs.getBoolean(migratedKey, false)) return

        val legacyPayload = prefs.getString(progressKey(sourceId), null)
        if (!legacyPayload.isNullOrBlank()) {
            // Legacy JSON that does not parse yields an empty list, and single entries
            // toVodProgress rejects are dropped. The flag below is still set either way, so that
            // data is not tried again.
            val legacyProgress = runCatching {
                val array = JSONArray(legacyPayload)
                buildList<VodPlaybackProgress> {
                    for (index in 0 until array.length()) {
                        array.optJSONObject(index)?.toVodProgress(sourceId = sourceId)?.let(::add)
                    }
                }
            }.getOrDefault(emptyList())

            database.beginTransaction()
            try {
                // Sorting before distinctBy keeps the newest entry for each key, unlike
                // normalizedVodProgressForSource.
                legacyProgress
                    .filter { it.isHistoryEligible() }
                    .sortedByDescending { it.lastWatchedEpochMillis }
                    .distinctBy { it.progressKey }
                    .take(200)
                    .forEach(::upsertProgress)
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
        }

        // This is reached only if the import did not throw, so a failed import leaves the flag
        // unset and the next call retries. commit writes synchronously.
        prefs
            .edit()
            .remove(progressKey(sourceId))
            .putBoolean(migratedKey, true)
            .commit()
    }

    private fun upsertProgress(progress: VodPlaybackProgress) {
        // The last-watched time also gets its own column, so ordering and pruning work in SQL
        // without parsing payloads.
        val values = ContentValues(4).apply {
            put(COLUMN_SOURCE_ID, progress.sourceId)
            put(COLUMN_PROGRESS_KEY, progress.progressKey)
            put(COLUMN_LAST_WATCHED, progress.lastWatchedEpochMillis)
            put(COLUMN_PAYLOAD, progress.toJson().toString())
        }
        // CONFLICT_REPLACE on the (source_id, progress_key) primary key turns a repeated save of
        // the same key into an overwrite.
        database.insertWithOnConflict(
            TABLE_PROGRESS,
            null,
            values,
            SQLiteDatabase.CONFLICT_REPLACE,
        )
    }

    /**
     * A key with no stored row deletes nothing.
     */
    private fun deleteProgress(sourceId: String, progressKey: String) {
        database.delete(
            TABLE_PROGRESS,
            "$COLUMN_SOURCE_ID = ? AND $COLUMN_PROGRESS_KEY = ?",
            arrayOf(sourceId, progressKey),
        )
    }

    private fun pruneProgress(sourceId: String) {
        // Deletes every row of the source outside its 200 newest by last-watched; with 203 rows,
        // the 3 oldest go. The source id is bound twice, once for each placeholder.
        database.execSQL(
            """
            DELETE FROM $TABLE_PROGRESS
            WHERE $COLUMN_SOURCE_ID = ?
              AND $COLUMN_PROGRESS_KEY NOT IN (
                SELECT $COLUMN_PROGRESS_KEY
                FROM $TABLE_PROGRESS
                WHERE $COLUMN_SOURCE_ID = ?
                ORDER BY $COLUMN_LAST_WATCHED DESC
                LIMIT 200
              )
            """.trimIndent(),
            arrayOf(sourceId, sourceId),
        )
    }

    private suspend fun refreshActiveSource(sourceId: String) {
        withContext(Dispatchers.IO) {
            // loadProgress takes operationLock, but publish runs after that lock is released.
            publish(loadProgress(sourceId))
        }
    }

    private fun publish(progressList: List<VodPlaybackProgress>) {
        // Every flow is derived from this one list, sorted newest first, so the continue-watching
        // and movie-history lists keep that order.
        val sorted = progressList.sortedByDescending { it.lastWatchedEpochMillis }
        val continueWatching = sorted
            .filter { it.isContinueWatchingEligible() }
            .map(VodPlaybackProgress::toContinueWatchingItem)
        _movieContinueWatching.value = continueWatching.filterIsInstance<ContinueWatchingItem.Movie>()
        _episodeContinueWatching.value = continueWatching.filterIsInstance<ContinueWatchingItem.Episode>()
        val movieProgress = sorted.filterIsInstance<VodPlaybackProgress.Movie>()
        _movieHistory.value = movieProgress
            .filter { it.isHistoryEligible() && !it.removedFromHistory }
            .map(VodPlaybackProgress.Movie::toMovieHistorySummary)
        val episodeProgress = sorted.filterIsInstance<VodPlaybackProgress.Episode>()
        _seriesHistory.value = episodeProgress.toSeriesHistorySummaries()
        // associateBy keeps the last entry for a repeated id. In this newest-first list that is
        // the oldest one.
        _movieProgressById.value = movieProgress
            .filterNot { it.removedFromHistory }
            .associateBy { it.movieStreamId }
        _episodeProgressById.value = episodeProgress
            .filterNot { it.removedFromHistory }
            .associateBy { it.episodeId }
    }

    /**
     * Both subtypes are listed because copy exists only on the concrete types.
     */
    private fun VodPlaybackProgress.visibleInHistory(): VodPlaybackProgress =
        when (this) {
            is VodPlaybackProgress.Movie -> copy(removedFromHistory = false)
            is VodPlaybackProgress.Episode -> copy(removedFromHistory = false)
        }

    /**
     * Sets removedFromHistory to true together with the given timestamp, which places the entry by
     * that new time in sorting and pruning.
     */
    private fun VodPlaybackProgress.hiddenFromContinueWatching(lastWatchedEpochMillis: Long): VodPlaybackProgress =
        when (this) {
            is VodPlaybackProgress.Movie -> copy(
                lastWatchedEpochMillis = lastWatchedEpochMillis,
                removedFromHistory = true,
            )
            is VodPlaybackProgress.Episode -> copy(
                lastWatchedEpochMillis = lastWatchedEpochMillis,
                removedFromHistory = true,
            )
        }

    /**
     * Nullable fields are written as JSONObject.NULL instead of being left out, and toVodProgress
     * reads those keys back as null through isNull.
     */
    private fun VodPlaybackProgress.toJson(): JSONObject =
        when (this) {
            is VodPlaybackProgress.Movie -> {
                JSONObject()
                    .put("schemaVersion", 2)
                    .put("sourceId", sourceId)
                    .put("contentType", contentType.name)
                    .put("movieStreamId", movieStreamId)
                    .put("title", title)
                    .putNullable("categoryId", categoryId)
                    .putNullable("posterUrl", posterUrl)
                    .putNullable("backdropUrl", backdropUrl)
                    .putNullable("containerExtension", containerExtension)
                    .put("playbackPositionMillis", playbackPositionMillis)
                    .put("totalDurationMillis", totalDurationMillis)
                    .put("percentageWatched", percentageWatched.toDouble())
                    .put("lastWatchedEpochMillis", lastWatchedEpochMillis)
                    .put("removedFromHistory", removedFromHistory)
            }
            is VodPlaybackProgress.Episode -> {
                JSONObject()
                    .put("schemaVersion", 2)
                    .put("sourceId", sourceId)
                    .put("contentType", contentType.name)
                    .put("seriesId", seriesId)
                    .put("episodeId", episodeId)
                    .put("showTitle", showTitle)
                    .put("seasonNumber", seasonNumber)
                    .putNullable("episodeNumber", episodeNumber)
                    .put("episodeTitle", episodeTitle)
                    .put("title", title)
                    .putNullable("categoryId", categoryId)
                    .putNullable("posterUrl", posterUrl)
                    .putNullable("backdropUrl", backdropUrl)
                    .putNullable("containerExtension", containerExtension)
                    .putNullable("airDate", airDate)
                    .put("playbackPositionMillis", playbackPositionMillis)
                    .put("totalDurationMillis", totalDurationMillis)
                    .put("percentageWatched", percentageWatched.toDouble())
                    .put("lastWatchedEpochMillis", lastWatchedEpochMillis)
                    .put("removedFromHistory", removedFromHistory)
            }
        }

    private fun JSONObject.toVodProgress(sourceId: String): VodPlaybackProgress? {
        // A sourceId inside the payload takes precedence. The argument is used only when that key
        // is absent, null or blank.
        val resolvedSourceId = optionalString("sourceId") ?: sourceId
        // A missing or unknown contentType makes the record unreadable, and the method returns
        // null.
        val contentType = optionalString("contentType")
            ?.let { typeName -> runCatching { VodPlaybackContentType.valueOf(typeName) }.getOrNull() }
            ?: return null
        return when (contentType) {
            VodPlaybackContentType.Movie -> {
                VodPlaybackProgress.Movie(
                    sourceId = resolvedSourceId,
                    movieStreamId = optionalInt("movieStreamId")
                        ?: optionalInt("streamId")
                        ?: optionalString("contentId")?.removePrefix("movie-")?.toIntOrNull()
                        ?: return null,
                    title = optionalString("title") ?: return null,
                    categoryId = optionalString("categoryId"),
                    posterUrl = optionalString("posterUrl"),
                    backdropUrl = optionalString("backdropUrl"),
                    containerExtension = optionalString("containerExtension"),
                    playbackPositionMillis = optLong("playbackPositionMillis", 0L),
                    totalDurationMillis = optLong("totalDurationMillis", 0L),
                    percentageWatched = optDouble("percentageWatched", 0.0).toFloat(),
                    lastWatchedEpochMillis = optLong("lastWatchedEpochMillis", 0L),
                    removedFromHistory = optBoolean("removedFromHistory", false),
                )
            }
            VodPlaybackContentType.Episode -> {
                VodPlaybackProgress.Episode(
                    sourceId = resolvedSourceId,
                    seriesId = optionalInt("seriesId")
                        ?: optionalString("showId")?.removePrefix("series-")?.toIntOrNull()
                        ?: 0,
                    episodeId = optionalInt("episodeId")
                        ?: optionalInt("streamId")
                        ?: optionalString("contentId")?.removePrefix("episode-")?.toIntOrNull()
                        ?: return null,
                    showTitle = optionalString("showTitle") ?: optionalString("title") ?: return null,
                    seasonNumber = optionalInt("seasonNumber") ?: 1,
                    episodeNumber = optionalInt("episodeNumber"),
                    episodeTitle = optionalString("episodeTitle") ?: optionalString("title") ?: "Episode",
                    title = optionalString("title") ?: return null,
                    categoryId = optionalString("categoryId"),
                    posterUrl = optionalString("posterUrl"),
                    backdropUrl = optionalString("backdropUrl"),
                    containerExtension = optionalString("containerExtension"),
                    airDate = optionalString("airDate"),
                    playbackPositionMillis = optLong("playbackPositionMillis", 0L),
                    totalDurationMillis = optLong("totalDurationMillis", 0L),
                    percentageWatched = optDouble("percentageWatched", 0.0).toFloat(),
                    lastWatchedEpochMillis = optLong("lastWatchedEpochMillis", 0L),
                    removedFromHistory = optBoolean("removedFromHistory", false),
                )
            }
        }
    }

    private fun JSONObject.putNullable(key: String, value: Int?): JSONObject = put(key, value ?: JSONObject.NULL)

    private fun JSONObject.putNullable(key: String, value: String?): JSONObject = put(key, value ?: JSONObject.NULL)

    /**
     * isNull is true both for a missing key and for JSON null. A present value that is not numeric
     * gives 0 from optInt, so it does not fall through to the next alternative.
     */
    private fun JSONObject.optionalInt(key: String): Int? = if (isNull(key)) null else optInt(key)

    /**
     * Blank strings and the literal text "null" count as absent, so the fallbacks in toVodProgress
     * move on to the next key.
     */
    private fun JSONObject.optionalString(key: String): String? = if (isNull(key)) null else optString(key).takeUnless { it.isBlank() || it == "null" }

    /**
     * Creates the single progress table, keyed by source and progress key.
     */
    class VodProgressDatabaseHelper(
        context: Context,
    ) : SQLiteOpenHelper(
        context,
        DATABASE_NAME,
        null,
        DATABASE_VERSION,
    ) {
        init {
            // Write-ahead logging lets reads run while a write transaction is open.
            setWriteAheadLoggingEnabled(true)
        }

        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL(
                """
                CREATE TABLE IF NOT EXISTS $TABLE_PROGRESS (
                    $COLUMN_SOURCE_ID TEXT NOT NULL,
                    $COLUMN_PROGRESS_KEY TEXT NOT NULL,
                    $COLUMN_LAST_WATCHED INTEGER NOT NULL,
                    $COLUMN_PAYLOAD TEXT NOT NULL,
                    PRIMARY KEY ($COLUMN_SOURCE_ID, $COLUMN_PROGRESS_KEY)
                )
                """.trimIndent(),
            )
            // This index serves both the newest-first query per source and the subquery in
            // pruneProgress.
            db.execSQL(
                "CREATE INDEX IF NOT EXISTS ${TABLE_PROGRESS}_source_watched_idx " +
                    "ON $TABLE_PROGRESS ($COLUMN_SOURCE_ID, $COLUMN_LAST_WATCHED DESC)",
            )
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
    }

    private companion object {
        /**
         * Name of the preferences file that holds the legacy JSON and the per-source migration
         * flags.
         */
        const val PREFS_NAME = "nerdy_popcorn_vod_progress"
        const val DATABASE_NAME = "nerdy_popcorn_vod_progress.db"
        const val DATABASE_VERSION = 1
        const val SCHEMA_VERSION = 2
        const val TABLE_PROGRESS = "vod_progress"
        const val COLUMN_SOURCE_ID = "source_id"
        const val COLUMN_PROGRESS_KEY = "progress_key"
        const val COLUMN_LAST_WATCHED = "last_watched_epoch_millis"
        const val COLUMN_PAYLOAD = "payload"
    }
}
