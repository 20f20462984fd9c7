/*
 * Keeps a SQLite cache of programme guide data per source: programme rows, live-to-guide channel
 * mappings and a guide channel catalog, each row tagged with a generation number, plus a table
 * naming each source's active generation. Reads filter on the active generation, so a refresh can
 * write rows under a new generation and switch to them by updating one row; older generations are
 * then reclaimed in bounded batches. Program window queries go through a small in-memory
 * most-recently-used cache. Writes that change a source's visible rows clear that source's cache
 * entries and update a version flow that the observe methods start from. Slice maintenance, legacy
 * compaction, commit and discard share one mutex. Storage is kept down by batched deletes, WAL
 * checkpoints, incremental vacuum and a one-off full VACUUM for databases created without
 * incremental auto_vacuum.
 */
package com.nordavex.nerdypopcorn.data

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.database.sqlite.SQLiteStatement
import android.os.CancellationSignal
import android.os.Process
import android.os.SystemClock
import android.util.Log
import com.nordavex.nerdypopcorn.domain.EpgProgram
import java.io.File
import java.util.Locale
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

/**
 * Implements EpgCacheStore over one SQLite file opened through EpgDatabaseHelper.
 * cacheHighWaterBytes defaults to 503,316,480 bytes (480 MiB) and is passed to
 * shouldCompactLegacyEpgDatabase by compactLegacyCacheIfNeeded. checkImportCapacity defaults to a
 * lambda that calls checkCapacity(true) on a storage budget built once from the context when the
 * store is constructed.
 */
internal class SqliteEpgCacheStore(
    context: Context,
    internal val cacheHighWaterBytes: Long = 503_316_480L,
    internal val checkImportCapacity: () -> Unit = appImportStorageBudget(context).let { budget ->
        { budget.checkCapacity(true) }
    },
) : EpgCacheStore {
    // One remembered result of queryPrograms: the programs of channelIds that overlap
    // [fromEpochMillis, toEpochMillis) for one source at one generation. A later request is served
    // from it when its channels are a subset of these and its window lies inside this one. Once
    // the active generation changes, the entry can no longer match.
    private data class EpgProgramWindowCache(
        val sourceId: String,
        val generation: Int,
        val channelIds: Set<String>,
        val fromEpochMillis: Long,
        val toEpochMillis: Long,
        val programs: List<EpgProgram>,
    )

    private val appContext = context.applicationContext
    // Path of the database file. databaseRelatedFiles derives the file list for size accounting
    // from it, and missing files count as zero bytes wherever sizes are summed.
    private val databaseFile = appContext.getDatabasePath(DATABASE_NAME)
    // The helper opens, creates or upgrades the database on the first readableDatabase or
    // writableDatabase call, not at construction.
    internal val helper = EpgDatabaseHelper(appContext)
    // Version state that invalidateSource and invalidateAllSources update and that observePrograms
    // and observeProgramsWithOverrides start from.
    private val cacheVersion = MutableStateFlow(EpgCacheVersionState())
    // Guards programWindowCaches, because ArrayDeque is not thread-safe. Every access to the deque
    // in this class happens inside synchronized on this object.
    private val programWindowCacheLock = Any()
    // Window cache entries, most recently used first. cacheProgramsForWindow trims entries from
    // the back using retainedEpgProgramWindowCacheEntryCount.
    private val programWindowCaches = ArrayDeque<EpgProgramWindowCache>()
    // Serialises slice maintenance, legacy compaction, generation commits and discards. The
    // background entry points use tryLock and return false at once when the mutex is held.
    // commitGeneration and discardRefreshGeneration suspend until it is free.
    internal val programImportMutex = Mutex()

    // Probes for one row of the active generation; LIMIT 1 stops at the first match. A source
    // without a generation row is probed at generation 0.
    override suspend fun sourceHasPrograms(sourceId: String): Boolean = withContext(Dispatchers.IO) {
        val database = helper.readableDatabase
        database.rawQuery(
            "SELECT 1 FROM $PROGRAM_TABLE WHERE source_id = ? AND generation = ? LIMIT 1",
            arrayOf(sourceId, activeGeneration(database, sourceId).toString()),
        ).use { cursor -> cursor.moveToFirst() }
    }

    // Goes through sourceCacheStatus, so while the program indexes are missing the count is only
    // ever 0 or 1.
    override suspend fun sourceProgramCount(sourceId: String): Int =
        sourceCacheStatus(sourceId).programCount

    // Runs the same query as the overload that takes a database. A missing generation row means
    // generation 0.
    override suspend fun activeGeneration(sourceId: String): Int = withContext(Dispatchers.IO) {
        helper.readableDatabase.rawQuery(
            "SELECT active_generation FROM $SOURCE_GENERATION_TABLE WHERE source_id = ?",
            arrayOf(sourceId),
        ).use { cursor ->
            if (cursor.moveToFirst()) cursor.getInt(0) else 0
        }
    }

    // Sums the on-disk sizes of the database and its related files; a file that does not exist
    // contributes 0.
    override suspend fun cacheSizeBytes(): Long = withContext(Dispatchers.IO) {
        databaseRelatedFiles().sumOf { file ->
            if (file.exists()) file.length() else 0L
        }
    }

    // Runs the same maintenance with a progress callback that ignores every message.
    override suspend fun maintainCache(
        minEndsAtEpochMillis: Long,
        maxStartsAtEpochMillis: Long,
    ) = maintainCache(
        minEndsAtEpochMillis = minEndsAtEpochMillis,
        maxStartsAtEpochMillis = maxStartsAtEpochMillis,
    ) { }

    // Runs runCacheMaintenance on the IO dispatcher with the given retention bounds and returns
    // its result.
    override suspend fun maintainCache(
        minEndsAtEpochMillis: Long,
        maxStartsAtEpochMillis: Long,
        onProgress: (String) -> Unit,
    ): EpgCacheMaintenanceResult = withContext(Dispatchers.IO) {
        runCacheMaintenance(minEndsAtEpochMillis, maxStartsAtEpochMillis, onProgress)
    }

    // Does at most one bounded unit of work per call and reports whether anything changed, so a
    // caller can repeat it until it returns false. The order is: one batch of rows from retired
    // generations, then per source one batch of active programs outside the retention window, then
    // one free-page reclaim pass. It returns false without doing any work when the import mutex is
    // held.
    override suspend fun maintainCacheSlice(
        retentionStartEpochMillis: Long,
        retentionEndEpochMillis: Long,
    ): Boolean = withContext(Dispatchers.IO) {
        // tryLock does not suspend. A held lock means an import or maintenance step is running,
        // and this slice is skipped rather than queued.
        if (!programImportMutex.tryLock()) return@withContext false
        try {
            val database = helper.writableDatabase
            val generations = activeSourceGenerations(database)
            // Retired generations are reclaimed before any active-generation rows.
            if (reclaimRetiredGenerationUnit(database, generations, 500)) return@withContext true
            // Each source gets two predicates. The first matches programs that end before the
            // retention start; ends_at < start is strict, so with start 1,000 a row 900–1,000
            // stays and a row 800–950 is deleted. The second matches programs that start after the
            // retention end.
            generations.forEach { (sourceId, generation) ->
                val outOfRetentionWindows = listOf(
                    "starts_at < ? AND ends_at < ?" to arrayOf(
                        retentionStartEpochMillis.toString(),
                        retentionStartEpochMillis.toString(),
                    ),
                    "starts_at > ?" to arrayOf(retentionEndEpochMillis.toString()),
                )
                // deleteEpgMaintenanceBatch is called here without a limit, so it uses its own
                // default batch limit.
                outOfRetentionWindows.forEach { (predicate, predicateArgs) ->
                    val deleted = withBackgroundThreadPriority {
                        database.deleteEpgMaintenanceBatch(
                            table = PROGRAM_TABLE,
                            predicate = "source_id = ? AND generation = ? AND $predicate",
                            args = arrayOf(sourceId, generation.toString()) + predicateArgs,
                        )
                    }
                    // Only a source whose visible rows changed is invalidated, and the slice ends
                    // at the first non-empty batch.
                    if (deleted > 0) {
                        invalidateSource(sourceId)
                        return@withContext true
                    }
                }
            }
            // With nothing left to delete, one free-page reclaim pass decides the result.
            withBackgroundThreadPriority {
                database.reclaimEpgImportFreePages(1) > 0L
            }
        } finally {
            // Released in finally, so an exception from SQLite cannot leave the mutex held.
            programImportMutex.unlock()
        }
    }

    // Runs at most one full VACUUM, for legacy databases that shouldCompactLegacyEpgDatabase
    // selects, and returns true only when that VACUUM ran. It returns false at once when the
    // import mutex is held.
    override suspend fun compactLegacyCacheIfNeeded(): Boolean = withContext(Dispatchers.IO) {
        if (!programImportMutex.tryLock()) return@withContext false
        try {
            val database = helper.writableDatabase
            // Inputs gathered here: total bytes of the database and its related files, bytes held
            // by free pages, the size of the main file alone, and the free space on its volume.
            val bytes = databaseRelatedFiles().sumOf { if (it.exists()) it.length() else 0L }
            val reclaimable = reclaimableBytes(database)
            val databaseBytes = File(database.path).length()
            val availableBytes = File(database.path).usableSpace
            // The auto_vacuum mode goes first. shouldCompactLegacyEpgDatabase returns false for
            // any mode other than 0.
            val shouldCompact = shouldCompactLegacyEpgDatabase(
                readPragmaInt(database, "auto_vacuum"),
                bytes,
                reclaimable,
                availableBytes,
                databaseBytes,
                cacheHighWaterBytes,
            )
            if (!shouldCompact) return@withContext false

            Log.w(TAG, "Legacy EPG background compaction start. bytes=$bytes reclaimableBytes=$reclaimable availableBytes=$availableBytes")
            // A passive checkpoint copies what it can from the WAL into the main file without
            // waiting on other connections.
            checkpointWalPassively(database)
            database.rawQuery("PRAGMA auto_vacuum=INCREMENTAL", null).use { cursor ->
                while (cursor.moveToNext()) Unit
            }
            // VACUUM rebuilds the whole file and blocks the thread. The thread drops to background
            // priority while it runs and gets its old priority back afterwards.
            withBackgroundThreadPriority {
                database.execSQL("VACUUM")
            }
            checkpointWalPassively(database)
            val afterBytes = databaseRelatedFiles().sumOf { if (it.exists()) it.length() else 0L }
            Log.i(TAG, "Legacy EPG background compaction complete. bytes=$afterBytes")
            true
        } finally {
            programImportMutex.unlock()
        }
    }

    // Removes the source's rows from all four tables in one transaction, so the deletes commit
    // together or not at all. The cache invalidation after endTransaction is reached only when no
    // exception escaped.
    override suspend fun clearSource(sourceId: String) = withContext(Dispatchers.IO) {
        val database = helper.writableDatabase
        database.beginTransactionNonExclusive()
        try {
            database.delete(PROGRAM_TABLE, "source_id = ?", arrayOf(sourceId))
            database.delete(CHANNEL_MAPPING_TABLE, "source_id = ?", arrayOf(sourceId))
            database.delete(EPG_CHANNEL_TABLE, "source_id = ?", arrayOf(sourceId))
            database.delete(SOURCE_GENERATION_TABLE, "source_id = ?", arrayOf(sourceId))
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
        invalidateSource(sourceId)
    }

    // Empties all four tables in one transaction. Only the number of deleted program rows is
    // returned; the mapping, channel and generation counts are dropped.
    override suspend fun clearAll(): Int = withContext(Dispatchers.IO) {
        val database = helper.writableDatabase
        database.beginTransactionNonExclusive()
        val deleted = try {
            val deletedPrograms = database.delete(PROGRAM_TABLE, null, null)
            database.delete(CHANNEL_MAPPING_TABLE, null, null)
            database.delete(EPG_CHANNEL_TABLE, null, null)
            database.delete(SOURCE_GENERATION_TABLE, null, null)
            database.setTransactionSuccessful()
            deletedPrograms
        } finally {
            database.endTransaction()
        }
        invalidateAllSources()
        deleted
    }

    // Reports the count, earliest start and latest end of the active generation. When either
    // secondary program index is missing, it answers with a count of 1 or 0 from a single-row
    // probe instead of a full aggregate.
    override suspend fun sourceCacheStatus(sourceId: String): EpgCacheStatus = withContext(Dispatchers.IO) {
        val database = helper.readableDatabase
        val generation = activeGeneration(database, sourceId)
        if (!hasProgramSecondaryIndexes(database)) {
            // While the indexes are missing only probe whether the active generation has any row.
            val hasPrograms = database.rawQuery(
                "SELECT 1 FROM $PROGRAM_TABLE WHERE source_id = ? AND generation = ? LIMIT 1",
                arrayOf(sourceId, generation.toString()),
            ).use { cursor -> cursor.moveToFirst() }
            Log.w(
                TAG,
                "EPG cache status using fast recovery path while indexes are repaired. " +
                    "sourceId=$sourceId generation=$generation hasPrograms=$hasPrograms",
            )
            return@withContext EpgCacheStatus(if (hasPrograms) 1 else 0)
        }
        // An aggregate without GROUP BY returns one row even when nothing matches, with COUNT 0
        // and NULL MIN and MAX; those NULLs become nulls in the status.
        database.rawQuery(
            "SELECT COUNT(*), MIN(starts_at), MAX(ends_at) FROM $PROGRAM_TABLE WHERE source_id = ? AND generation = ?",
            arrayOf(sourceId, generation.toString()),
        ).use { cursor ->
            if (!cursor.moveToFirst()) {
                // Fallback used when no row comes back at all.
                EpgCacheStatus()
            } else {
                EpgCacheStatus(
                    cursor.getInt(0),
                    if (cursor.isNull(1)) null else cursor.getLong(1),
                    if (cursor.isNull(2)) null else cursor.getLong(2),
                )
            }
        }
    }

    // Returns every mapping of the active generation, queried once without an id restriction.
    override suspend fun sourceResolvedChannelMappings(
        playlistSourceId: String,
    ): List<EpgChannelMapping> = withContext(Dispatchers.IO) {
        queryActiveGenerationRows(
            "SELECT live_channel_id, epg_channel_id, match_method FROM $CHANNEL_MAPPING_TABLE " +
                "WHERE source_id = ? AND generation = ?",
            playlistSourceId,
            "live_channel_id",
            null,
        ) { cursor -> EpgChannelMapping(cursor.getString(0), cursor.getString(1), cursor.getString(2)) }
    }

    // Returns only mappings whose live_channel_id is in channelIds, queried in chunks of 400. An
    // empty set gives an empty list, not all mappings.
    override suspend fun sourceResolvedChannelMappings(
        playlistSourceId: String,
        channelIds: Set<String>,
    ): List<EpgChannelMapping> = withContext(Dispatchers.IO) {
        queryActiveGenerationRows(
            "SELECT live_channel_id, epg_channel_id, match_method FROM $CHANNEL_MAPPING_TABLE " +
                "WHERE source_id = ? AND generation = ?",
            playlistSourceId,
            "live_channel_id",
            channelIds,
        ) { cursor -> EpgChannelMapping(cursor.getString(0), cursor.getString(1), cursor.getString(2)) }
    }

    override suspend fun sourceChannelLogoUrls(playlistSourceId: String): Map<String, String> =
        withContext(Dispatchers.IO) { queryChannelLogoUrls(playlistSourceId, null) }

    // Keyed by live channel id. The channelIds filter follows the empty-set and chunking rules of
    // queryActiveGenerationRows.
    override suspend fun sourceChannelLogoUrls(
        playlistSourceId: String,
        channelIds: Set<String>,
    ): Map<String, String> = withContext(Dispatchers.IO) { queryChannelLogoUrls(playlistSourceId, channelIds) }

    // Keyed by the catalog's own channel_id, read directly without going through mappings.
    override suspend fun sourceEpgChannelLogoUrls(playlistSourceId: String): Map<String, String> =
        withContext(Dispatchers.IO) { queryEpgChannelLogoUrls(playlistSourceId, null) }

    override suspend fun sourceEpgChannelLogoUrls(
        playlistSourceId: String,
        epgChannelIds: Set<String>,
    ): Map<String, String> = withContext(Dispatchers.IO) { queryEpgChannelLogoUrls(playlistSourceId, epgChannelIds) }

    // Live channel id to the logo of the EPG channel it is mapped to, in the active generation.
    private fun queryChannelLogoUrls(sourceId: String, channelIds: Set<String>?): Map<String, String> =
        queryActiveGenerationRows(
            "SELECT m.live_channel_id, c.logo_url FROM $CHANNEL_MAPPING_TABLE m " +
                "JOIN $EPG_CHANNEL_TABLE c ON c.source_id = m.source_id AND c.generation = m.generation " +
                "AND c.channel_id = m.epg_channel_id " +
                "WHERE m.source_id = ? AND m.generation = ? AND c.logo_url IS NOT NULL",
            sourceId,
            "m.live_channel_id",
            channelIds,
        ) { cursor -> cursor.getString(0) to cursor.getString(1) }.toMap()

    // Reads logo URLs straight from the catalog rows, keyed by channel_id; the SQL excludes rows
    // without a logo.
    private fun queryEpgChannelLogoUrls(sourceId: String, epgChannelIds: Set<String>?): Map<String, String> =
        queryActiveGenerationRows(
            "SELECT channel_id, logo_url FROM $EPG_CHANNEL_TABLE " +
                "WHERE source_id = ? AND generation = ? AND logo_url IS NOT NULL",
            sourceId,
            "channel_id",
            epgChannelIds,
        ) { cursor -> cursor.getString(0) to cursor.getString(1) }.toMap()

    /**
     * Runs [sql] (bound to the source and its active generation) once, or once per chunk of [ids]
     * restricted through [idColumn], and maps every row.
     */
    private fun <T> queryActiveGenerationRows(
        sql: String,
        sourceId: String,
        idColumn: String,
        ids: Set<String>?,
        mapRow: (Cursor) -> T,
    ): List<T> {
        val database = helper.readableDatabase
        val generation = activeGeneration(database, sourceId).toString()
        // A null ids means one unrestricted query (the chunk is null). A non-null set has blank
        // ids dropped and is split into chunks of 400, so 950 ids run three queries of 400, 400
        // and 150. An empty or all-blank set yields no chunks and therefore no rows.
        val chunks = ids?.filter { it.isNotBlank() }?.chunked(MAX_SQL_CHANNEL_IDS) ?: listOf(null)
        return chunks.flatMap { chunk ->
            val restriction = chunk?.let { " AND $idColumn IN (${it.joinToString(",") { "?" }})" }.orEmpty()
            // Arguments bind in order: source, generation, then the chunk's ids. This matches the
            // two placeholders that every caller's SQL has before the appended restriction.
            val arguments = arrayOf(sourceId, generation) + chunk.orEmpty()
            database.rawQuery(sql + restriction, arguments).use { cursor ->
                buildList { while (cursor.moveToNext()) add(mapRow(cursor)) }
            }
        }
    }

    // Ensures the source has a generation row, starting at 0, and returns active + 1 without
    // changing the active generation; active 4 gives 5. Calling it twice before a commit returns
    // the same number both times.
    override suspend fun nextPendingGeneration(sourceId: String): Int = withContext(Dispatchers.IO) {
        val database = helper.writableDatabase
        database.execSQL(
            "INSERT OR IGNORE INTO $SOURCE_GENERATION_TABLE (source_id, active_generation) VALUES (?, 0)",
            arrayOf(sourceId),
        )
        val active = database.rawQuery(
            "SELECT active_generation FROM $SOURCE_GENERATION_TABLE WHERE source_id = ?",
            arrayOf(sourceId),
        ).use { cursor ->
            cursor.moveToFirst()
            // The INSERT OR IGNORE above guarantees the row exists, so moveToFirst finds it here.
            cursor.getInt(0)
        }
        active + 1
    }

    // Makes a written generation visible. Under the mutex it ensures the program indexes exist,
    // checkpoints the WAL, switches active_generation in a transaction, then invalidates the
    // source. Rows of the previous generation are left for retired-generation reclaim.
    override suspend fun commitGeneration(sourceId: String, generation: Int) = withContext(Dispatchers.IO) {
        programImportMutex.withLock {
            val database = helper.writableDatabase
            // Index creation runs before the switch, so if it throws, the generation is not
            // switched.
            ensureProgramSecondaryIndexes(database)
            checkpointWalPassively(database)
            database.beginTransactionNonExclusive()
            try {
                setActiveGeneration(database, sourceId, generation)
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
            invalidateSource(sourceId)
        }
    }

    // Deletes a pending, uncommitted generation and returns the number of program rows removed. A
    // blank source id or a negative generation returns 0 without taking the lock. The active
    // generation is refused with 0.
    override suspend fun discardRefreshGeneration(sourceId: String, generation: Int): Int = withContext(Dispatchers.IO) {
        if (sourceId.isBlank() || generation < 0) return@withContext 0
        programImportMutex.withLock {
            val db = helper.writableDatabase
            val currentGeneration = activeGeneration(db, sourceId)
            // The comparison is made under the mutex, so a commitGeneration of this number cannot
            // run between the check and the deletes.
            if (generation == currentGeneration) return@withLock 0
            val removedPrograms = db.delete(
                "epg_programs",
                "source_id = ? AND generation = ?",
                arrayOf(sourceId, generation.toString())
            )
            val removedMappings = db.delete(
                "epg_channel_mappings",
                "source_id = ? AND generation = ?",
                arrayOf(sourceId, generation.toString())
            )
            val removedChannels = db.delete(
                "epg_channels",
                "source_id = ? AND generation = ?",
                arrayOf(sourceId, generation.toString())
            )
            // The checkpoint and page reclaim run only when at least one row was removed.
            if (removedPrograms > 0 || removedMappings > 0 || removedChannels > 0) {
                checkpointWalPassively(db)
                // Give the pages freed by the deletes back to the file.
                reclaimFreePagesIncrementally(db)
                Log.i(
                    "NerdyEpgCacheStore",
                    "EPG pending refresh generation discarded. sourceId=$sourceId, generation=$generation, " +
                            "deletedPrograms=$removedPrograms, deletedMappings=$removedMappings, deletedChannels=$removedChannels"
                )
            }
            // The mapping and channel counts are only logged; the return value is the program
            // count.
            removedPrograms
        }
    }

    // The work runs in a closure object built from sourceId, refreshToken and this store, on the
    // IO dispatcher.
    override suspend fun pruneProgramsNotInRefresh(sourceId: String, refreshToken: Int): Int =
        withContext(Dispatchers.IO, SqliteEpgCacheStorePruneProgramsNotInRefreshClosure2(sourceId, refreshToken, this))

    // Deletes at most one batch of up to maxRows rows, from one table of one source's older
    // generations. False means nothing was deleted or the mutex was held.
    override suspend fun reclaimRetiredGenerationSlice(maxRows: Int): Boolean =
        withContext(Dispatchers.IO) {
            if (!programImportMutex.tryLock()) return@withContext false
            try {
                val database = helper.writableDatabase
                reclaimRetiredGenerationUnit(
                    database = database,
                    generations = activeSourceGenerations(database),
                    maximumRowsPerDelete = maxRows,
                )
            } finally {
                programImportMutex.unlock()
            }
        }

    // Writes a full replacement of a source's programs in one transaction, under generation active
    // + 1. The callback inserts each program passed to the writer and returns a count. A positive
    // count switches the active generation and deletes the program rows of every other generation;
    // mapping and catalog rows are not touched here.
    override suspend fun replacePrograms(
        sourceId: String,
        writePrograms: (EpgProgramWriter) -> Int,
    ): Int = withContext(Dispatchers.IO) {
        val database = helper.writableDatabase
        // Compiled before the transaction and closed in the finally block, after endTransaction.
        val statement = database.compileStatement(UPSERT_PROGRAM_SQL)
        // Read before the transaction starts. For a source without a generation row it is 1.
        val nextGeneration = nextRefreshGeneration(database, sourceId)
        database.beginTransactionNonExclusive()
        val importedProgramCount = try {
            ensureSourceGenerationRow(database, sourceId)
            // Clears any rows already stored under the target generation, so the import starts
            // from an empty generation.
            database.delete(
                PROGRAM_TABLE,
                "source_id = ? AND generation = ?",
                arrayOf(sourceId, nextGeneration.toString()),
            )
            // The count the callback returns, not the number of rows actually written, decides
            // whether the switch happens.
            val result = writePrograms(
                EpgProgramWriter { program ->
                    bindProgram(statement, sourceId, nextGeneration, program)
                },
            )
            // An import without programs keeps the previous generation active.
            if (result > 0) {
                setActiveGeneration(database, sourceId, nextGeneration)
                database.delete(
                    PROGRAM_TABLE,
                    "source_id = ? AND generation != ?",
                    arrayOf(sourceId, nextGeneration.toString()),
                )
            }
            database.setTransactionSuccessful()
            result
        } finally {
            database.endTransaction()
            statement.close()
        }
        // Invalidated even when the callback returned 0.
        invalidateSource(sourceId)
        importedProgramCount
    }

    // Runs a closure object built from the arguments and this store on the IO dispatcher.
    override suspend fun replaceChannelMappings(
        playlistSourceId: String,
        generation: Int,
        mappings: List<EpgChannelMapping>,
    ): Int = withContext(
        Dispatchers.IO,
        SqliteEpgCacheStoreReplaceChannelMappingsClosure2(playlistSourceId, generation, mappings, this),
    )

    override suspend fun replaceEpgChannelCatalog(
        sourceId: String,
        generation: Int,
        channels: List<EpgChannelCatalogEntry>,
    ) = withContext(
        Dispatchers.IO,
        SqliteEpgCacheStoreReplaceEpgChannelCatalogClosure2(sourceId, generation, this, channels),
    )

    // Finds catalog channels of the active generation whose normalized name, compact name or
    // lowercased id contains the query. Prefix matches on the names sort first, then shorter
    // display names, then alphabetical order. The limit is clamped to 1..80.
    override suspend fun searchEpgChannels(
        sourceId: String,
        query: String,
        nowEpochMillis: Long,
        limit: Int,
    ): List<EpgChannelCatalogEntry> = withContext(Dispatchers.IO) {
        // For example, "BBC One-HD!" becomes "bbc one hd". A query made only of punctuation
        // normalizes to blank and returns an empty list.
        val normalizedQuery = normalizedEpgChannelSearchText(query)
        if (sourceId.isBlank() || normalizedQuery.isBlank()) return@withContext emptyList()
        val safeLimit = limit.coerceIn(1, MAX_EPG_CHANNEL_SEARCH_RESULTS)
        val database = helper.readableDatabase
        val generation = activeGeneration(database, sourceId)
        // Spaces are removed after normalizing, so "bbc one hd" becomes "bbconehd" and can match
        // compact_name; the result is then escaped for LIKE.
        val compactQuery = escapeSqlLike(normalizedQuery.replace(" ", ""))
        // Eight arguments in placeholder order: the source, the generation, three contains
        // patterns (normalized name, compact name, id), two prefix patterns used by ORDER BY, and
        // the limit.
        val catalogMatches = database.rawQuery(
            """
            SELECT channel_id, display_name, logo_url
            FROM $EPG_CHANNEL_TABLE
            WHERE source_id = ?
                AND generation = ?
                AND (normalized_name LIKE ? ESCAPE '\' OR compact_name LIKE ? ESCAPE '\'
                    OR LOWER(channel_id) LIKE ? ESCAPE '\')
            ORDER BY
                CASE WHEN normalized_name LIKE ? ESCAPE '\' OR compact_name LIKE ? ESCAPE '\' THEN 0 ELSE 1 END,
                LENGTH(display_name),
                display_name
            LIMIT ?
            """.trimIndent(),
            arrayOf(
                sourceId,
                generation.toString(),
                "%${escapeSqlLike(normalizedQuery)}%",
                "%$compactQuery%",
                "%${escapeSqlLike(query.trim().lowercase(Locale.US))}%",
                "${escapeSqlLike(normalizedQuery)}%",
                "$compactQuery%",
                safeLimit.toString(),
            ),
        ).use { cursor ->
            buildList {
                while (cursor.moveToNext()) {
                    // displayNames holds only the single stored display_name; a NULL logo_url
                    // stays null.
                    add(
                        EpgChannelCatalogEntry(
                            channelId = cursor.getString(0),
                            displayNames = listOf(cursor.getString(1)),
                            logoUrl = if (cursor.isNull(2)) null else cursor.getString(2),
                        ),
                    )
                }
            }
        }
        // Guides stored before the channel catalog existed only know their mapped channel ids.
        catalogMatches.ifEmpty {
            // Each legacy id serves as both the channel id and the display name, and no logo is
            // set.
            searchLegacyMappedEpgChannels(database, sourceId, generation, query.trim().lowercase(Locale.US), safeLimit)
                .map { (id, name) -> EpgChannelCatalogEntry(channelId = id, displayNames = listOf(name)) }
        }
    }

    // upsertPrograms and mergePrograms both go through writeMergedPrograms on the IO dispatcher.
    override suspend fun upsertPrograms(
        sourceId: String,
        programs: List<EpgProgram>,
    ): Int = withContext(Dispatchers.IO) { writeMergedPrograms(sourceId, programs) }

    // Delegates to writeProgramsIncrementally with the caller's generation and batch size.
    override suspend fun upsertProgramsIncrementally(
        sourceId: String,
        generation: Int,
        batchSize: Int,
        writePrograms: suspend (EpgProgramWriter) -> Unit,
    ): Int = withContext(Dispatchers.IO) {
        writeProgramsIncrementally(sourceId, generation, batchSize, writePrograms)
    }

    override suspend fun mergePrograms(
        sourceId: String,
        programs: List<EpgProgram>,
    ): Int = withContext(Dispatchers.IO) { writeMergedPrograms(sourceId, programs) }

    // The limit is clamped to 1..250 before querying, so 0 becomes 1 and 1,000 becomes 250.
    override suspend fun searchPrograms(
        sourceId: String,
        query: String,
        limit: Int,
    ): List<EpgProgram> = withContext(Dispatchers.IO) {
        querySearchPrograms(sourceId, query, limit.coerceIn(1, MAX_EPG_SEARCH_RESULTS))
    }

    // Uses the same term matching as searchPrograms, restricted to programs that overlap the
    // window. The running query is tied to this call's cancellation.
    override suspend fun searchProgramsInWindow(
        sourceId: String,
        query: String,
        windowStartEpochMillis: Long,
        windowEndExclusiveEpochMillis: Long,
        limit: Int,
    ): List<EpgProgram> = withContext(Dispatchers.IO) {
        // Cancelling the calling coroutine also cancels the running SQLite query.
        val cancellationSignal = CancellationSignal()
        // The handler fires when this withContext job completes for any reason, including a normal
        // finish after the query has already returned.
        coroutineContext[Job]?.invokeOnCompletion { cancellationSignal.cancel() }
        querySearchProgramsInWindow(
            sourceId = sourceId,
            query = query,
            windowStartEpochMillis = windowStartEpochMillis,
            windowEndExclusiveEpochMillis = windowEndExclusiveEpochMillis,
            limit = limit.coerceIn(1, MAX_EPG_SEARCH_RESULTS),
            cancellationSignal = cancellationSignal,
        )
    }

    // Returns programs for channelIds where some live channels are pinned to a chosen EPG channel.
    // Channels without an override go through queryPrograms, with its mappings and window cache.
    // Each override's EPG channel is queried directly at the active generation, and every program
    // is copied once per live channel pinned to it. The union is de-duplicated and sorted by
    // channel, then start.
    internal suspend fun queryProgramsWithOverrides(
        sourceId: String,
        channelIds: List<String>,
        epgChannelIdsByLiveChannelId: Map<String, String>,
        windowStartEpochMillis: Long,
        windowEndExclusiveEpochMillis: Long,
    ): List<EpgProgram> {
        val distinctChannelIds = channelIds.asSequence()
            .filter(SqliteEpgCacheStoreQueryProgramsWithOverridesDistinctChannelIdsClosure)
            .distinct()
            .toList()
        // An empty list after filtering returns before any database work.
        if (distinctChannelIds.isEmpty()) return emptyList()
        // Overrides with a blank side after trimming are dropped: " " → "x" is ignored, while " a
        // " → " b " becomes a → b.
        val normalizedOverrides = epgChannelIdsByLiveChannelId
            .mapNotNull { (liveChannelId, epgChannelId) ->
                val canonicalLiveChannelId = liveChannelId.trim()
                val canonicalEpgChannelId = epgChannelId.trim()
                if (canonicalLiveChannelId.isNotBlank() && canonicalEpgChannelId.isNotBlank()) {
                    canonicalLiveChannelId to canonicalEpgChannelId
                } else {
                    null
                }
            }
            .toMap()
        // Channels whose id is an override key skip the automatic lookup.
        val automaticChannelIds = distinctChannelIds.filterNot(normalizedOverrides::containsKey)
        val automaticPrograms = if (automaticChannelIds.isEmpty()) {
            emptyList()
        } else {
            queryPrograms(
                sourceId = sourceId,
                channelIds = automaticChannelIds,
                windowStartEpochMillis = windowStartEpochMillis,
                windowEndExclusiveEpochMillis = windowEndExclusiveEpochMillis,
            )
        }
        // With no usable overrides, the automatic result is returned unchanged.
        if (normalizedOverrides.isEmpty()) return automaticPrograms
        val database = helper.readableDatabase
        val generation = activeGeneration(database, sourceId)
        // Groups live ids by target EPG id in insertion order, so each EPG channel is queried
        // once. For {a→x, b→x}, x is queried once and each of its programs is returned for both a
        // and b.
        val requestedByEpgId = linkedMapOf<String, MutableList<String>>()
        normalizedOverrides.forEach { (liveChannelId, epgChannelId) ->
            requestedByEpgId.getOrPut(epgChannelId) { mutableListOf() } += liveChannelId
        }
        val overridePrograms = requestedByEpgId.flatMap { (epgChannelId, linkedLiveIds) ->
            queryProgramsChunkDirect(
                sourceId = sourceId,
                channelIds = listOf(epgChannelId),
                windowStartEpochMillis = windowStartEpochMillis,
                windowEndExclusiveEpochMillis = windowEndExclusiveEpochMillis,
                generation = generation,
            ).flatMap { program ->
                linkedLiveIds.map { liveChannelId -> program.copy(channelId = liveChannelId) }
            }
        }
        // The key is channel, start, end and title. The first occurrence wins, so an automatic
        // program is kept over an identical override copy.
        return (automaticPrograms + overridePrograms)
            .distinctBy { program ->
                "${program.channelId}|${program.startsAtEpochMillis}|" +
                    "${program.endsAtEpochMillis}|${program.title}"
            }
            .sortedWith(compareBy(EpgProgram::channelId, EpgProgram::startsAtEpochMillis))
    }

    // Builds the flow from cacheVersion and sourceId through the closure classes.
    // distinctUntilChanged drops repeated equal values before the mapping stage, and flowOn runs
    // everything upstream of it on Dispatchers.IO.
    override fun observePrograms(
        sourceId: String,
        channelIds: List<String>,
        windowStartEpochMillis: Long,
        windowEndExclusiveEpochMillis: Long,
    ): Flow<List<EpgProgram>> = SqliteEpgCacheStoreObserveProgramsInlinedMapClosure2(
        SqliteEpgCacheStoreObserveProgramsInlinedMapClosure(cacheVersion, sourceId).distinctUntilChanged(),
        sourceId,
        channelIds,
        this,
        windowStartEpochMillis,
        windowEndExclusiveEpochMillis,
    ).flowOn(Dispatchers.IO)

    override fun observeProgramsWithOverrides(
        sourceId: String,
        channelIds: List<String>,
        epgChannelIdsByLiveChannelId: Map<String, String>,
        windowStartEpochMillis: Long,
        windowEndExclusiveEpochMillis: Long,
    ): Flow<List<EpgProgram>> {
        // Without overrides, this is exactly observePrograms.
        if (epgChannelIdsByLiveChannelId.isEmpty()) {
            return observePrograms(
                sourceId = sourceId,
                channelIds = channelIds,
                windowStartEpochMillis = windowStartEpochMillis,
                windowEndExclusiveEpochMillis = windowEndExclusiveEpochMillis,
            )
        }
        return SqliteEpgCacheStoreObserveProgramsWithOverridesInlinedMapClosure2(
            SqliteEpgCacheStoreObserveProgramsWithOverridesInlinedMapClosure(cacheVersion, sourceId)
                .distinctUntilChanged(),
            sourceId,
            channelIds,
            this,
            epgChannelIdsByLiveChannelId,
            windowStartEpochMillis,
            windowEndExclusiveEpochMillis,
        ).flowOn(Dispatchers.IO)
    }

    // Returns programs that overlap [windowStart, windowEndExclusive) for the given channel ids at
    // the active generation. A cached window that covers the request answers it without SQL.
    // Otherwise the ids are queried in chunks of 400, the results are sorted and stored in the
    // window cache, and slow or large queries are logged.
    internal suspend fun queryPrograms(
        sourceId: String,
        channelIds: List<String>,
        windowStartEpochMillis: Long,
        windowEndExclusiveEpochMillis: Long,
    ): List<EpgProgram> {
        val startedAtMillis = SystemClock.elapsedRealtime()
        // Blank and repeated ids are dropped here; the ids are not trimmed.
        val trimmedChannelIds = channelIds.asSequence().filter { it.isNotBlank() }.distinct().toList()
        if (trimmedChannelIds.isEmpty()) return emptyList()
        val database = helper.readableDatabase
        // The generation is read once and used for both the cache lookup and the SQL, so a cached
        // entry and the queried rows refer to the same generation.
        val generation = activeGeneration(database, sourceId)
        val cachedPrograms = cachedProgramsForWindow(
            sourceId = sourceId,
            generation = generation,
            channelIds = trimmedChannelIds,
            windowStartEpochMillis = windowStartEpochMillis,
            windowEndExclusiveEpochMillis = windowEndExclusiveEpochMillis,
        )
        if (cachedPrograms != null) return cachedPrograms

        // For example, 950 ids run queries of 400, 400 and 150. Sorting happens only after all
        // chunks are joined.
        val result = trimmedChannelIds.chunked(MAX_SQL_CHANNEL_IDS).flatMap { chunk ->
            queryProgramsChunk(
                sourceId = sourceId,
                channelIds = chunk,
                windowStartEpochMillis = windowStartEpochMillis,
                windowEndExclusiveEpochMillis = windowEndExclusiveEpochMillis,
                generation = generation,
            )
        }.sortedWith(
            SqliteEpgCacheStoreQueryProgramsInlinedThenByClosure(
                SqliteEpgCacheStoreQueryProgramsInlinedCompareByClosure<EpgProgram>(),
            ),
        )
        // Stores the whole request rather than each chunk, so a later subset of channels or a
        // narrower window can hit the cache.
        cacheProgramsForWindow(
            sourceId = sourceId,
            generation = generation,
            channelIds = trimmedChannelIds,
            windowStartEpochMillis = windowStartEpochMillis,
            windowEndExclusiveEpochMillis = windowEndExclusiveEpochMillis,
            programs = result,
        )
        val elapsedMillis = SystemClock.elapsedRealtime() - startedAtMillis
        // Logged only when the query took 120 ms or more, or asked for 2,000 or more channels.
        if (elapsedMillis < SLOW_QUERY_LOG_THRESHOLD_MS &&
            trimmedChannelIds.size < LARGE_CHANNEL_QUERY_LOG_THRESHOLD
        ) {
            return result
        }
        // The chunk count is ceiling division: (950 + 399) / 400 = 3.
        Log.i(
            TAG,
            "EPG cache query complete. sourceId=$sourceId, channelIds=${trimmedChannelIds.size}, " +
                "chunks=${(trimmedChannelIds.size + MAX_SQL_CHANNEL_IDS - 1) / MAX_SQL_CHANNEL_IDS}, " +
                "programs=${result.size}, windowMs=${windowEndExclusiveEpochMillis - windowStartEpochMillis}, " +
                "elapsed=${elapsedMillis}ms",
        )
        return result
    }

    // If any mapping in the active generation matches a chunk id as either its live id or its EPG
    // id, the chunk is answered through those mappings. Otherwise the ids are treated as EPG
    // channel ids and queried directly.
    private fun queryProgramsChunk(
        sourceId: String,
        channelIds: List<String>,
        windowStartEpochMillis: Long,
        windowEndExclusiveEpochMillis: Long,
        generation: Int,
    ): List<EpgProgram> {
        val mappings = queryChannelMappingsForIds(
            sourceId = sourceId,
            channelIds = channelIds,
            generation = generation,
        )
        if (mappings.isNotEmpty()) {
            return queryMappedProgramsChunk(
                sourceId = sourceId,
                mappings = mappings,
                windowStartEpochMillis = windowStartEpochMillis,
                windowEndExclusiveEpochMillis = windowEndExclusiveEpochMillis,
                generation = generation,
            )
        }
        return queryProgramsChunkDirect(
            sourceId = sourceId,
            channelIds = channelIds,
            windowStartEpochMillis = windowStartEpochMillis,
            windowEndExclusiveEpochMillis = windowEndExclusiveEpochMillis,
            generation = generation,
        )
    }

    // Re-keys guide programs to live channels. Mappings are grouped by EPG id into sets of live
    // ids, the EPG ids are queried in chunks of 400, and each program is copied once per live id.
    // With mappings a→x and b→x, one x program becomes one program for a and one for b.
    private fun queryMappedProgramsChunk(
        sourceId: String,
        mappings: List<EpgChannelMapping>,
        windowStartEpochMillis: Long,
        windowEndExclusiveEpochMillis: Long,
        generation: Int,
    ): List<EpgProgram> {
        val epgChannelIdsToLiveIds = mappings
            .groupBy { it.epgChannelId }
            .mapValues { (_, values) -> values.map { it.liveChannelId }.toSet() }
        val epgChannelIds = epgChannelIdsToLiveIds.keys.toList()
        if (epgChannelIds.isEmpty()) return emptyList()

        // After fan-out, duplicates on channel, start, end and title are dropped, keeping the
        // first.
        return epgChannelIds
            .chunked(MAX_SQL_CHANNEL_IDS)
            .flatMap { chunk ->
                queryProgramsChunkDirect(
                    sourceId = sourceId,
                    channelIds = chunk,
                    windowStartEpochMillis = windowStartEpochMillis,
                    windowEndExclusiveEpochMillis = windowEndExclusiveEpochMillis,
                    generation = generation,
                ).flatMap { program ->
                    epgChannelIdsToLiveIds[program.channelId].orEmpty().map { liveChannelId ->
                        program.copy(channelId = liveChannelId)
                    }
                }
            }.distinctBy { program ->
                "${program.channelId}|${program.startsAtEpochMillis}|${program.endsAtEpochMillis}|${program.title}"
            }
    }

    // Runs one SQL query for a list of channel ids, with no chunking of its own; the callers here
    // pass at most 400. A program overlaps the window when it ends after windowStart and starts
    // before windowEndExclusive. For window 100–200, a program 50–100 is excluded and a program
    // 199–300 is included.
    internal fun queryProgramsChunkDirect(
        sourceId: String,
        channelIds: List<String>,
        windowStartEpochMillis: Long,
        windowEndExclusiveEpochMillis: Long,
        generation: Int,
    ): List<EpgProgram> {
        val placeholders = channelIds.joinToString(",") { "?" }
        val arguments = mutableListOf<String>()
        // Argument order follows the placeholders: source, generation, the ids, window start,
        // window end.
        arguments += sourceId
        arguments += generation.toString()
        arguments += channelIds
        arguments += windowStartEpochMillis.toString()
        arguments += windowEndExclusiveEpochMillis.toString()
        return helper.readableDatabase.rawQuery(
            """
            SELECT channel_id, title, description, starts_at, ends_at
            FROM $PROGRAM_TABLE
            WHERE source_id = ?
                AND generation = ?
                AND channel_id IN ($placeholders)
                AND ends_at > ?
                AND starts_at < ?
            ORDER BY channel_id ASC, starts_at ASC
            """.trimIndent(),
            arguments.toTypedArray(),
        ).use { cursor -> cursor.toEpgPrograms() }
    }

    // Matches ids against both mapping columns, so the same id list is bound twice. A full chunk
    // of 400 ids binds 2 + 800 = 802 arguments.
    private fun queryChannelMappingsForIds(
        sourceId: String,
        channelIds: List<String>,
        generation: Int,
    ): List<EpgChannelMapping> {
        if (channelIds.isEmpty()) return emptyList()
        val placeholders = channelIds.joinToString(",") { "?" }
        val arguments = mutableListOf<String>()
        arguments += sourceId
        arguments += generation.toString()
        arguments += channelIds
        arguments += channelIds
        return helper.readableDatabase.rawQuery(
            """
            SELECT live_channel_id, epg_channel_id, match_method
            FROM $CHANNEL_MAPPING_TABLE
            WHERE source_id = ?
                AND generation = ?
                AND (live_channel_id IN ($placeholders) OR epg_channel_id IN ($placeholders))
            """.trimIndent(),
            arguments.toTypedArray(),
        ).use { cursor ->
            buildList {
                while (cursor.moveToNext()) {
                    add(
                        EpgChannelMapping(
                            liveChannelId = cursor.getString(0),
                            epgChannelId = cursor.getString(1),
                            matchMethod = cursor.getString(2),
                        ),
                    )
                }
            }
        }
    }

    // A hit needs the same source and generation, a cached window that contains the requested one,
    // and every requested channel in the cached set. The cached programs are then filtered to the
    // requested channels and window. A cache of 0–1,000 for {a, b, c} can answer 200–400 for {a}.
    private fun cachedProgramsForWindow(
        sourceId: String,
        generation: Int,
        channelIds: List<String>,
        windowStartEpochMillis: Long,
        windowEndExclusiveEpochMillis: Long,
    ): List<EpgProgram>? {
        val requestedChannelIds = channelIds.toSet()
        val sourceCache = synchronized(programWindowCacheLock) {
            programWindowCaches.firstOrNull { cache ->
                cache.sourceId == sourceId &&
                    cache.generation == generation &&
                    cache.fromEpochMillis <= windowStartEpochMillis &&
                    cache.toEpochMillis >= windowEndExclusiveEpochMillis &&
                    cache.channelIds.containsAll(requestedChannelIds)
            }?.also { cache ->
                // Move the hit to the front so eviction drops the least recently used window.
                programWindowCaches.remove(cache)
                programWindowCaches.addFirst(cache)
            }
        } ?: return null

        // Filtering happens outside the lock; this class does not modify an entry's programs list
        // after storing it.
        return sourceCache.programs
            .filter { program ->
                program.channelId in requestedChannelIds &&
                    program.endsAtEpochMillis > windowStartEpochMillis &&
                    program.startsAtEpochMillis < windowEndExclusiveEpochMillis
            }
    }

    // Stores the request as the newest entry, replacing any entry with the same source,
    // generation, channel set and window, then evicts from the back. A result with more than
    // 12,000 programs is not stored.
    private fun cacheProgramsForWindow(
        sourceId: String,
        generation: Int,
        channelIds: List<String>,
        windowStartEpochMillis: Long,
        windowEndExclusiveEpochMillis: Long,
        programs: List<EpgProgram>,
    ) {
        if (!isEpgProgramWindowCacheable(programs.size)) {
            Log.d(TAG, "Skipping oversized EPG program window cache. sourceId=$sourceId programs=${programs.size}")
            return
        }
        val cache = EpgProgramWindowCache(
            sourceId = sourceId,
            generation = generation,
            channelIds = channelIds.toSet(),
            fromEpochMillis = windowStartEpochMillis,
            toEpochMillis = windowEndExclusiveEpochMillis,
            programs = programs,
        )
        synchronized(programWindowCacheLock) {
            programWindowCaches.removeAll { existing ->
                existing.sourceId == sourceId &&
                    existing.generation == generation &&
                    existing.channelIds == cache.channelIds &&
                    existing.fromEpochMillis == windowStartEpochMillis &&
                    existing.toEpochMillis == windowEndExclusiveEpochMillis
            }
            programWindowCaches.addFirst(cache)
            // Counts from the newest entry and stops at 4 entries, or when the summed program
            // counts would pass 12,000. Sizes 5,000, 4,000, 3,000 and 2,000 keep three entries
            // (12,000 programs) and drop the last.
            val retainedEntries = retainedEpgProgramWindowCacheEntryCount(
                programWindowCaches.map { it.programs.size },
            )
            while (programWindowCaches.size > retainedEntries) {
                programWindowCaches.removeLast()
            }
        }
    }

    // Blank ids are ignored. The source's window entries are removed before cacheVersion is
    // updated, so a query started after the update does not find the source's earlier windows.
    internal fun invalidateSource(sourceId: String) {
        if (sourceId.isBlank()) return
        synchronized(programWindowCacheLock) {
            programWindowCaches.removeAll { cache -> cache.sourceId == sourceId }
        }
        cacheVersion.update { it.incrementSource(sourceId) }
    }

    // Used by clearAll: drops every window and updates the version for all sources.
    private fun invalidateAllSources() {
        synchronized(programWindowCacheLock) {
            programWindowCaches.clear()
        }
        cacheVersion.update { it.incrementAll() }
    }

    // Binds in the column order of UPSERT_PROGRAM_SQL and INSERT_PROGRAM_SQL: source, channel,
    // start, end, title, description, generation. A null description is bound as NULL, and the
    // statement executes once per call.
    internal fun bindProgram(
        statement: SQLiteStatement,
        sourceId: String,
        generation: Int,
        program: EpgProgram,
    ) {
        // Bindings are cleared first because the same compiled statement is reused for every
        // program.
        statement.clearBindings()
        statement.bindString(1, sourceId)
        statement.bindString(2, program.channelId)
        statement.bindLong(3, program.startsAtEpochMillis)
        statement.bindLong(4, program.endsAtEpochMillis)
        statement.bindString(5, program.title)
        program.description?.let { statement.bindString(6, it) } ?: statement.bindNull(6)
        statement.bindLong(7, generation.toLong())
        statement.executeInsert()
    }

    // Rejects blank channel ids or titles and programs without positive length, such as start
    // 1,000 with end 1,000.
    internal fun isValidForCache(program: EpgProgram): Boolean =
        !program.channelId.isBlank() &&
            !program.title.isBlank() &&
            program.startsAtEpochMillis < program.endsAtEpochMillis

    // source_id is the primary key, so INSERT OR REPLACE overwrites an existing row or creates a
    // missing one.
    private fun setActiveGeneration(database: SQLiteDatabase, sourceId: String, generation: Int) {
        database.execSQL(
            "INSERT OR REPLACE INTO $SOURCE_GENERATION_TABLE (source_id, active_generation) VALUES (?, ?)",
            arrayOf(sourceId, generation),
        )
    }

    // Callers pass the database they already hold. A source never seen before has generation 0.
    internal fun activeGeneration(database: SQLiteDatabase, sourceId: String): Int =
        database.rawQuery(
            "SELECT active_generation FROM $SOURCE_GENERATION_TABLE WHERE source_id = ?",
            arrayOf(sourceId),
        ).use { cursor ->
            if (cursor.moveToFirst()) cursor.getInt(0) else 0
        }

    // Reads active + 1 without writing, so it does not create the generation row.
    private fun nextRefreshGeneration(database: SQLiteDatabase, sourceId: String): Int =
        activeGeneration(database, sourceId) + 1

    private fun sourceProgramCount(database: SQLiteDatabase, sourceId: String, generation: Int): Int =
        database.rawQuery(
            "SELECT COUNT(*) FROM $PROGRAM_TABLE WHERE source_id = ? AND generation = ?",
            arrayOf(sourceId, generation.toString()),
        ).use { cursor ->
            if (cursor.moveToFirst()) cursor.getInt(0) else 0
        }

    // Returns every source that has a generation row, with its active generation. The sequence
    // ends at the first moveToNext that returns false.
    private fun activeSourceGenerations(database: SQLiteDatabase): List<Pair<String, Int>> =
        database.rawQuery(
            "SELECT source_id, active_generation FROM $SOURCE_GENERATION_TABLE",
            null,
        ).use { cursor ->
            generateSequence {
                if (cursor.moveToNext()) cursor.getString(0) to cursor.getInt(1) else null
            }.toList()
        }

    private fun reclaimRetiredGenerationsForImport(database: SQLiteDatabase) {
        val startedAtMillis = SystemClock.elapsedRealtime()
        val generations = activeSourceGenerations(database)
        var deletedRows = 0
        generations.forEach { (sourceId, activeGeneration) ->
            val arguments = arrayOf(sourceId, activeGeneration.toString())
            database.compileStatement(
                "DELETE FROM $PROGRAM_TABLE WHERE rowid IN (" +
                    "SELECT rowid FROM $PROGRAM_TABLE " +
                    "WHERE source_id = ? AND generation < ? " +
                    "LIMIT $EPG_STALE_PRUNE_BATCH_SIZE)",
            ).use { statement ->
                statement.bindString(1, sourceId)
                statement.bindLong(2, activeGeneration.toLong())
                while (true) {
                    val deleted = statement.executeUpdateDelete()
                    if (deleted == 0) break
                    deletedRows += deleted
                    Thread.yield()
                }
            }
            database.delete(
                CHANNEL_MAPPING_TABLE,
                "source_id = ? AND generation < ?",
                arguments,
            )
            database.delete(EPG_CHANNEL_TABLE, "source_id = ? AND generation < ?", arguments)
        }
        Log.i(
            TAG,
            "EPG storage pressure retired rows reclaimed. deleted=$deletedRows elapsedMs=" +
                (SystemClock.elapsedRealtime() - startedAtMillis),
        )
    }

    // Walks each source, and within it the program, mapping and catalog tables in that order. Each
    // attempt deletes up to maximumRowsPerDelete rows older than the active generation. Returns
    // true after the first attempt that deletes anything, or false when nothing older remains.
    // Generations above the active one are not touched.
    private fun reclaimRetiredGenerationUnit(
        database: SQLiteDatabase,
        generations: List<Pair<String, Int>>,
        maximumRowsPerDelete: Int,
    ): Boolean {
        generations.forEach { (sourceId, activeGeneration) ->
            listOf(PROGRAM_TABLE, CHANNEL_MAPPING_TABLE, EPG_CHANNEL_TABLE).forEach { table ->
                // One bounded batch per call; stop as soon as anything was deleted.
                val deleted = withBackgroundThreadPriority {
                    database.deleteEpgMaintenanceBatch(
                        table = table,
                        predicate = "source_id = ? AND generation < ?",
                        args = arrayOf(sourceId, activeGeneration.toString()),
                        limit = maximumRowsPerDelete,
                    )
                }
                if (deleted > 0) return true
            }
        }
        return false
    }

    // Removes one generation's rows from all three data tables in one transaction. The generation
    // table and the caches are left alone, so invalidation is up to the caller.
    internal fun clearPendingGeneration(database: SQLiteDatabase, sourceId: String, generation: Int) {
        database.beginTransactionNonExclusive()
        try {
            database.delete(
                PROGRAM_TABLE,
                "source_id = ? AND generation = ?",
                arrayOf(sourceId, generation.toString()),
            )
            database.delete(
                CHANNEL_MAPPING_TABLE,
                "source_id = ? AND generation = ?",
                arrayOf(sourceId, generation.toString()),
            )
            database.delete(
                EPG_CHANNEL_TABLE,
                "source_id = ? AND generation = ?",
                arrayOf(sourceId, generation.toString()),
            )
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    // With deletePreviousGenerations false, every generation other than generation is removed;
    // generation 5 removes both 4 and 6. With true, only older ones go, so 4 but not 6. Program
    // rows are deleted in paced batches after a one-row probe, while mappings and catalog rows go
    // in one delete each. The source is invalidated only when program rows were removed.
    internal suspend fun pruneStaleGenerationRows(
        database: SQLiteDatabase,
        sourceId: String,
        generation: Int,
        deletePreviousGenerations: Boolean = false,
    ): EpgCacheMaintenanceResult {
        val startedAtMillis = SystemClock.elapsedRealtime()
        val rowPredicate = "source_id = ? AND generation ${if (deletePreviousGenerations) "<" else "!="} ?"
        val rowArguments = arrayOf(sourceId, generation.toString())
        var deletedRows = 0
        // The probe skips compiling and running the batch loop when there is nothing to delete.
        val hasRowsToDelete = database.rawQuery(
            "SELECT 1 FROM $PROGRAM_TABLE WHERE $rowPredicate LIMIT 1",
            rowArguments,
        ).use { cursor -> cursor.moveToFirst() }
        if (hasRowsToDelete) {
            deletedRows = deleteProgramRowsInBatches(database, rowPredicate, rowArguments)
        }
        val mappings = database.delete(CHANNEL_MAPPING_TABLE, rowPredicate, rowArguments)
        val channels = database.delete(EPG_CHANNEL_TABLE, rowPredicate, rowArguments)
        if (deletedRows > 0) invalidateSource(sourceId)
        val elapsedMillis = SystemClock.elapsedRealtime() - startedAtMillis
        Log.i(
            TAG,
            "EPG stale generation rows pruned. sourceId=$sourceId, generation=$generation, " +
                "deleted=$deletedRows, deletedMappings=$mappings, deletedChannels=$channels, " +
                "batchSize=$EPG_STALE_PRUNE_BATCH_SIZE, elapsed=${elapsedMillis}ms",
        )
        return EpgCacheMaintenanceResult(
            staleProgramRowsDeleted = deletedRows,
            staleMappingRowsDeleted = mappings,
        )
    }

    // Deletes rows matching whereClause through a rowid subquery capped at 2,000 rows per
    // statement, repeating until a statement deletes nothing, and returns the total. whereClause
    // is spliced into the SQL as text, and whereArgs bind to its placeholders in order.
    internal suspend fun deleteProgramRowsInBatches(
        database: SQLiteDatabase,
        whereClause: String,
        whereArgs: Array<String>,
    ): Int {
        val statement = database.compileStatement(
            """
            DELETE FROM $PROGRAM_TABLE WHERE rowid IN (
                SELECT rowid FROM $PROGRAM_TABLE WHERE $whereClause
                LIMIT $EPG_STALE_PRUNE_BATCH_SIZE
            )
            """.trimIndent(),
        )
        var nextProgressLogAt = EPG_STALE_PRUNE_PROGRESS_INTERVAL
        var deletedRows = 0
        statement.use {
            while (true) {
                val deleted = withBackgroundThreadPriority {
                    // The bindings are redone on every pass of the reused statement.
                    statement.clearBindings()
                    whereArgs.forEachIndexed { index, argument ->
                        statement.bindString(index + 1, argument)
                    }
                    statement.executeUpdateDelete()
                }
                if (deleted == 0) break
                deletedRows += deleted
                // Progress is logged when the total reaches each multiple of 10,000, and the inner
                // loop moves the mark past the total. With 2,000-row batches the total reaches
                // 10,000 after five batches, is logged, and the next mark becomes 20,000.
                if (deletedRows >= nextProgressLogAt) {
                    Log.i(TAG, "EPG cache cleanup progress. deleted=$deletedRows")
                    while (deletedRows >= nextProgressLogAt) {
                        nextProgressLogAt += EPG_STALE_PRUNE_PROGRESS_INTERVAL
                    }
                }
                // Give other database work a chance between bounded batches.
                yield()
                // delay also checks for cancellation, so a cancelled caller stops between batches.
                // Batches already executed stay deleted unless the caller holds a transaction.
                delay(EPG_STALE_PRUNE_BATCH_PAUSE_MILLIS)
            }
        }
        return deletedRows
    }

    // Safe to repeat: both CREATE INDEX statements use IF NOT EXISTS and the DROP uses IF EXISTS.
    internal fun ensureProgramSecondaryIndexes(database: SQLiteDatabase) {
        database.execSQL(CREATE_PROGRAM_WINDOW_INDEX_SQL)
        database.execSQL(CREATE_PROGRAM_SOURCE_COVERAGE_INDEX_SQL)
        database.execSQL("DROP INDEX IF EXISTS $REDUNDANT_PROGRAM_GENERATION_INDEX")
    }

    private fun hasProgramSecondaryIndexes(database: SQLiteDatabase): Boolean {
        val indexes = database.rawQuery("PRAGMA index_list($PROGRAM_TABLE)", null).use { cursor ->
            val indexNameIndex = cursor.getColumnIndexOrThrow("name")
            buildSet {
                while (cursor.moveToNext()) add(cursor.getString(indexNameIndex))
            }
        }
        return PROGRAM_WINDOW_INDEX in indexes &&
            PROGRAM_SOURCE_COVERAGE_INDEX in indexes
    }

    // Creates the source's row at generation 0 if it is absent. An existing row keeps its active
    // generation.
    private fun ensureSourceGenerationRow(database: SQLiteDatabase, sourceId: String) {
        database.execSQL(
            "INSERT OR IGNORE INTO $SOURCE_GENERATION_TABLE (source_id, active_generation) VALUES (?, 0)",
            arrayOf(sourceId),
        )
    }

    // Binds in the column order of UPSERT_CHANNEL_MAPPING_SQL (source, generation, live id, EPG
    // id, match method), then inserts.
    internal fun bindChannelMapping(
        statement: SQLiteStatement,
        sourceId: String,
        generation: Int,
        mapping: EpgChannelMapping,
    ) {
        statement.clearBindings()
        statement.bindString(1, sourceId)
        statement.bindLong(2, generation.toLong())
        statement.bindString(3, mapping.liveChannelId)
        statement.bindString(4, mapping.epgChannelId)
        statement.bindString(5, mapping.matchMethod)
        statement.executeInsert()
    }

    // Expects the columns in the order channel, title, description, start, end, which every
    // program SELECT here uses. A NULL description is read as null.
    private fun Cursor.toEpgPrograms(): List<EpgProgram> =
        buildList {
            while (moveToNext()) {
                add(
                    EpgProgram(
                        channelId = getString(0),
                        title = getString(1),
                        description = getString(2),
                        startsAtEpochMillis = getLong(3),
                        endsAtEpochMillis = getLong(4),
                    ),
                )
            }
        }

    // Puts a backslash before each %, _ and backslash to match the ESCAPE '\' clauses, so 50%_off
    // becomes 50\%\_off.
    internal fun escapeSqlLike(value: String): String {
        val builder = StringBuilder(value.length)
        for (character in value) {
            if (character == '%' || character == '\\' || character == '_') {
                builder.append('\\')
            }
            builder.append(character)
        }
        return builder.toString()
    }

    // Lowercases, turns each run of characters outside a–z and 0–9 into a space, trims, and
    // collapses repeated spaces. "Sky Sports F1®" gives "sky sports f1", and accented letters are
    // removed, so "Télé" gives "t l".
    internal fun normalizedEpgChannelSearchText(value: String): String =
        value.lowercase(Locale.US)
            .replace(EPG_SEARCH_NORMALIZE_REGEX, " ")
            .trim()
            .replace(Regex("\\s+"), " ")

    // Every term of the normalized query must match the title or the description. Programs are
    // joined to mappings so results carry live channel ids, and when the join finds nothing the
    // search falls back to unmapped rows, which carry EPG channel ids. Results are ordered by
    // start time, then channel, then title.
    internal fun querySearchPrograms(
        sourceId: String,
        query: String,
        limit: Int,
    ): List<EpgProgram> {
        val startedAtMillis = SystemClock.elapsedRealtime()
        val normalized = query.lowercase(Locale.US)
            .replace(EPG_SEARCH_NORMALIZE_REGEX, " ")
            .trim()
        // Every term has to match the title or the description.
        val terms = normalized.split(" ").filter { it.isNotBlank() }.ifEmpty {
            // A query made only of punctuation, such as "!!!", normalizes to nothing and is
            // searched as the single raw lowercased term "!!!".
            listOf(query.lowercase(Locale.US))
        }
        val termClause = terms.joinToString("\n                AND ") {
            "(LOWER(title) LIKE ? ESCAPE '\\' OR LOWER(COALESCE(description, '')) LIKE ? ESCAPE '\\')"
        }
        val database = helper.readableDatabase
        val generation = activeGeneration(database, sourceId)
        // Arguments are the source, the generation, the same contains pattern twice per term, and
        // the limit. "star wars" binds 2 + 4 + 1 = 7 values.
        val arguments = buildList {
            add(sourceId)
            add(generation.toString())
            terms.forEach { term ->
                val pattern = "%${escapeSqlLike(term)}%"
                add(pattern)
                add(pattern)
            }
            add(limit.toString())
        }.toTypedArray()
        // DISTINCT removes rows that the mapping join repeats. The starts_at < ends_at filter
        // skips rows of zero or negative length.
        val sql = """
            SELECT DISTINCT m.live_channel_id, p.title, p.description, p.starts_at, p.ends_at
            FROM $PROGRAM_TABLE p
            JOIN $CHANNEL_MAPPING_TABLE m
                ON m.source_id = p.source_id
                AND m.generation = p.generation
                AND m.epg_channel_id = p.channel_id
            WHERE p.source_id = ?
                AND p.generation = ?
                AND p.starts_at < p.ends_at
                AND $termClause
            ORDER BY p.starts_at ASC, m.live_channel_id ASC, p.title ASC
            LIMIT ?
        """.trimIndent()

        val result = helper.readableDatabase.rawQuery(sql, arguments).use { cursor ->
            cursor.toEpgPrograms()
        }.ifEmpty {
            // Without matching channel mappings, search the raw program rows instead.
            querySearchProgramsDirect(sourceId, limit, generation, terms)
        }
        val elapsedMillis = SystemClock.elapsedRealtime() - startedAtMillis
        // Logged when the search is slow (120 ms or more) or when it reached the limit.
        if (elapsedMillis >= SLOW_QUERY_LOG_THRESHOLD_MS || result.size >= limit) {
            Log.i(
                TAG,
                "EPG cache search complete. sourceId=$sourceId, " +
                    "results=${result.size}, elapsed=${elapsedMillis}ms",
            )
        }
        return result
    }

    // Uses the same term filter without the mapping join, so channelId holds the guide's own
    // channel id.
    private fun querySearchProgramsDirect(
        sourceId: String,
        limit: Int,
        generation: Int,
        terms: List<String>,
    ): List<EpgProgram> {
        val termClause = terms.joinToString("\n                AND ") {
            "(LOWER(title) LIKE ? ESCAPE '\\' OR LOWER(COALESCE(description, '')) LIKE ? ESCAPE '\\')"
        }
        val arguments = buildList {
            add(sourceId)
            add(generation.toString())
            terms.forEach { term ->
                val pattern = "%${escapeSqlLike(term)}%"
                add(pattern)
                add(pattern)
            }
            add(limit.toString())
        }.toTypedArray()
        val sql = """
            SELECT channel_id, title, description, starts_at, ends_at
            FROM $PROGRAM_TABLE
            WHERE source_id = ?
                AND generation = ?
                AND starts_at < ends_at
                AND $termClause
            ORDER BY starts_at ASC, channel_id ASC, title ASC
            LIMIT ?
        """.trimIndent()
        return helper.readableDatabase
            .rawQuery(sql, arguments)
            .use { cursor -> cursor.toEpgPrograms() }
    }

    // Window variant of querySearchPrograms. The inner select filters by source, generation,
    // window overlap and all terms; the outer select joins mappings and applies the order and the
    // limit. The main query and the fallback both receive cancellationSignal, so cancelling it
    // makes whichever is running throw OperationCanceledException.
    internal fun querySearchProgramsInWindow(
        sourceId: String,
        query: String,
        windowStartEpochMillis: Long,
        windowEndExclusiveEpochMillis: Long,
        limit: Int,
        cancellationSignal: CancellationSignal,
    ): List<EpgProgram> {
        val startedAtMillis = SystemClock.elapsedRealtime()
        val normalized = query.lowercase(Locale.US)
            .replace(EPG_SEARCH_NORMALIZE_REGEX, " ")
            .trim()
        val terms = normalized.split(" ").filter { it.isNotBlank() }.ifEmpty {
            listOf(query.lowercase(Locale.US))
        }
        val termClause = terms.joinToString("\n                AND ") {
            "(LOWER(title) LIKE ? ESCAPE '\\' OR LOWER(COALESCE(description, '')) LIKE ? ESCAPE '\\')"
        }
        val database = helper.readableDatabase
        val generation = activeGeneration(database, sourceId)
        // Order matches the SQL: source, generation, window start, window end, two patterns per
        // term, and the outer LIMIT last.
        val arguments = buildList {
            add(sourceId)
            add(generation.toString())
            add(windowStartEpochMillis.toString())
            add(windowEndExclusiveEpochMillis.toString())
            terms.forEach { term ->
                val pattern = "%${escapeSqlLike(term)}%"
                add(pattern)
                add(pattern)
            }
            add(limit.toString())
        }.toTypedArray()
        // LIMIT -1 in the subquery places no bound on its rows.
        val indexedSql = """
            SELECT DISTINCT m.live_channel_id, p.title, p.description, p.starts_at, p.ends_at
            FROM (
                SELECT source_id, generation, channel_id, title, description, starts_at, ends_at
                FROM $PROGRAM_TABLE
                WHERE source_id = ?
                    AND generation = ?
                    AND starts_at < ends_at
                    AND ends_at > ?
                    AND starts_at < ?
                    AND $termClause
                LIMIT -1
            ) p
            JOIN $CHANNEL_MAPPING_TABLE m
                ON m.source_id = p.source_id
                AND m.generation = p.generation
                AND m.epg_channel_id = p.channel_id
            ORDER BY p.starts_at ASC, m.live_channel_id ASC, p.title ASC
            LIMIT ?
        """.trimIndent()
        val indexedResult = helper.readableDatabase
            .rawQuery(indexedSql, arguments, cancellationSignal)
            .use { cursor -> cursor.toEpgPrograms() }
        // An empty mapped result, which also occurs when no mapping exists, triggers the direct
        // query keyed by guide channel ids.
        val result = indexedResult.ifEmpty {
            querySearchProgramsInWindowDirect(
                sourceId = sourceId,
                windowStartEpochMillis = windowStartEpochMillis,
                windowEndExclusiveEpochMillis = windowEndExclusiveEpochMillis,
                limit = limit,
                generation = generation,
                terms = terms,
                cancellationSignal = cancellationSignal,
            )
        }
        val elapsedMillis = SystemClock.elapsedRealtime() - startedAtMillis
        if (elapsedMillis >= SLOW_QUERY_LOG_THRESHOLD_MS || result.size >= limit) {
            Log.i(
                TAG,
                "EPG cache window search complete. sourceId=$sourceId, " +
                    "results=${result.size}, windowMs=" +
                    "${windowEndExclusiveEpochMillis - windowStartEpochMillis}, " +
                    "elapsed=${elapsedMillis}ms",
            )
        }
        return result
    }

    // Unmapped fallback with the same window and term filters; rows come back keyed by the guide's
    // channel ids.
    private fun querySearchProgramsInWindowDirect(
        sourceId: String,
        windowStartEpochMillis: Long,
        windowEndExclusiveEpochMillis: Long,
        limit: Int,
        generation: Int,
        terms: List<String>,
        cancellationSignal: CancellationSignal,
    ): List<EpgProgram> {
        val termClause = terms.joinToString("\n                AND ") {
            "(LOWER(title) LIKE ? ESCAPE '\\' OR LOWER(COALESCE(description, '')) LIKE ? ESCAPE '\\')"
        }
        val arguments = buildList {
            add(sourceId)
            add(generation.toString())
            add(windowStartEpochMillis.toString())
            add(windowEndExclusiveEpochMillis.toString())
            terms.forEach { term ->
                val pattern = "%${escapeSqlLike(term)}%"
                add(pattern)
                add(pattern)
            }
            add(limit.toString())
        }.toTypedArray()
        val sql = """
            SELECT channel_id, title, description, starts_at, ends_at
            FROM $PROGRAM_TABLE
            WHERE source_id = ?
                AND generation = ?
                AND starts_at < ends_at
                AND ends_at > ?
                AND starts_at < ?
                AND $termClause
            ORDER BY starts_at ASC, channel_id ASC, title ASC
            LIMIT ?
        """.trimIndent()
        return helper.readableDatabase
            .rawQuery(sql, arguments, cancellationSignal)
            .use { cursor -> cursor.toEpgPrograms() }
    }

    // Legacy fallback for searchEpgChannels. It returns distinct mapped EPG ids whose lowercased
    // form contains query, with prefix matches first, then shorter ids, then alphabetical order.
    // query is only escaped here; searchEpgChannels passes it already trimmed and lowercased.
    internal fun searchLegacyMappedEpgChannels(
        database: SQLiteDatabase,
        sourceId: String,
        generation: Int,
        query: String,
        limit: Int,
    ): List<Pair<String, String>> =
        database.rawQuery(
            """
            SELECT DISTINCT epg_channel_id
            FROM $CHANNEL_MAPPING_TABLE
            WHERE source_id = ?
                AND generation = ?
                AND LOWER(epg_channel_id) LIKE ? ESCAPE '\'
            ORDER BY
                CASE WHEN LOWER(epg_channel_id) LIKE ? ESCAPE '\' THEN 0 ELSE 1 END,
                LENGTH(epg_channel_id),
                epg_channel_id
            LIMIT ?
            """.trimIndent(),
            arrayOf(
                sourceId,
                generation.toString(),
                "%${escapeSqlLike(query)}%",
                "${escapeSqlLike(query)}%",
                limit.toString(),
            ),
        ).use { cursor ->
            buildList {
                while (cursor.moveToNext()) {
                    val id = cursor.getString(0)
                    add(id to id)
                }
            }
        }

    // Values of synchronous, temp_store and cache_size read before an import, so
    // restoreProgramImportState can put them back.
    internal data class EpgImportPragmas(
        val synchronous: Int,
        val tempStore: Int,
        val cacheSize: Int,
    )

    internal fun captureImportPragmas(database: SQLiteDatabase): EpgImportPragmas =
        EpgImportPragmas(
            synchronous = readPragmaInt(database, "synchronous"),
            tempStore = readPragmaInt(database, "temp_store"),
            cacheSize = readPragmaInt(database, "cache_size"),
        )

    // Sets synchronous to NORMAL, temporary storage to files, and cache_size to -8,192, which
    // SQLite reads as 8,192 KiB rather than pages.
    internal fun applyImportPragmas(database: SQLiteDatabase) {
        database.execSQL("PRAGMA synchronous=NORMAL")
        database.execSQL("PRAGMA temp_store=FILE")
        database.execSQL("PRAGMA cache_size=$EPG_IMPORT_CACHE_SIZE_PAGES")
    }

    // Re-applies the captured values. Nothing is thrown when restoring succeeds. A restore failure
    // is thrown when cause is null and is otherwise attached to cause as suppressed.
    internal fun restoreProgramImportState(
        database: SQLiteDatabase,
        pragmas: EpgImportPragmas,
        cause: Throwable?,
    ) {
        val secondaryFailure = runCatching {
            database.execSQL("PRAGMA synchronous=${pragmas.synchronous}")
            database.execSQL("PRAGMA temp_store=${pragmas.tempStore}")
            database.execSQL("PRAGMA cache_size=${pragmas.cacheSize}")
        }.exceptionOrNull()
        // A failure of the import itself stays the primary exception.
        if (secondaryFailure == null) return
        if (cause == null) throw secondaryFailure
        cause.addSuppressed(secondaryFailure)
    }

    // PASSIVE copies what it can without waiting on other connections. The result row holds a busy
    // flag, the WAL frame count and the checkpointed frame count, which are only logged.
    internal fun checkpointWalPassively(database: SQLiteDatabase) {
        database.rawQuery("PRAGMA wal_checkpoint(PASSIVE)", null).use { cursor ->
            if (cursor.moveToFirst()) {
                Log.i(
                    TAG,
                    "EPG maintenance WAL checkpoint. busy=${cursor.getInt(0)}, " +
                        "logFrames=${cursor.getInt(1)}, " +
                        "checkpointedFrames=${cursor.getInt(2)}",
                )
            }
        }
    }

    // Free-list pages times page size: 10,000 free pages of 4,096 bytes give 40,960,000 bytes.
    internal fun reclaimableBytes(database: SQLiteDatabase): Long {
        val freePages = readPragmaLong(database, "freelist_count")
        val pageBytes = readPragmaLong(database, "page_size")
        return freePages * pageBytes
    }

    // Does nothing unless auto_vacuum is incremental (2). Each pass frees up to 8,192 pages and
    // then pauses 25 ms, so 20,000 free pages go to 11,808, then 3,616, then 0. The WAL is
    // checkpointed at the end.
    internal suspend fun reclaimFreePagesIncrementally(database: SQLiteDatabase) {
        if (readPragmaInt(database, "auto_vacuum") != SQLITE_AUTO_VACUUM_INCREMENTAL) return
        var freePages = readPragmaLong(database, "freelist_count")
        while (freePages > 0L) {
            database.rawQuery("PRAGMA incremental_vacuum($EPG_INCREMENTAL_VACUUM_PAGES)", null).use { cursor ->
                while (cursor.moveToNext()) Unit
            }
            val remainingFreePages = readPragmaLong(database, "freelist_count")
            // Stop once a pass no longer shrinks the free list.
            if (remainingFreePages >= freePages) break
            freePages = remainingFreePages
            yield()
            delay(EPG_INCREMENTAL_VACUUM_PAUSE_MILLIS)
        }
        checkpointWalPassively(database)
    }

    // Checkpoints first. For a cache at or over highWaterBytes without incremental auto_vacuum, it
    // switches the mode and runs one full VACUUM. Incremental reclaim then runs in both cases;
    // after the switch it finds the mode incremental.
    internal suspend fun reclaimStorageAfterMaintenance(
        database: SQLiteDatabase,
        cacheBytes: Long,
        highWaterBytes: Long,
    ) {
        checkpointWalPassively(database)
        if (cacheBytes >= highWaterBytes &&
            readPragmaInt(database, "auto_vacuum") != SQLITE_AUTO_VACUUM_INCREMENTAL
        ) {
            val file = File(database.path)
            // VACUUM rewrites the whole database, so it needs room for a second copy.
            if (file.usableSpace < file.length() + 536_870_912L) {
                throw IllegalStateException(
                    "Unused guide rows were cleaned, but more temporary device space is needed to compact the old database. Your current guide was preserved.",
                )
            }
            Log.w(TAG, "Compacting legacy oversized EPG cache without deleting active guide data. bytes=$cacheBytes")
            database.rawQuery("PRAGMA auto_vacuum=INCREMENTAL", null).use { cursor ->
                while (cursor.moveToNext()) Unit
            }
            // Last cancellation check before the VACUUM, which coroutine cancellation does not
            // interrupt once it has started.
            coroutineContext.ensureActive()
            withBackgroundThreadPriority {
                database.execSQL("VACUUM")
            }
            val compactedBytes = databaseRelatedFiles().sumOf { if (it.exists()) it.length() else 0L }
            Log.i(TAG, "Legacy EPG cache compaction complete. bytes=$compactedBytes")
        }
        reclaimFreePagesIncrementally(database)
    }

    internal fun databaseRelatedFiles(): List<File> =
        com.nordavex.nerdypopcorn.data.databaseRelatedFiles(databaseFile)

    private fun readPragmaInt(database: SQLiteDatabase, pragma: String): Int =
        database.rawQuery("PRAGMA $pragma", null).use { cursor ->
            check(cursor.moveToFirst()) { "SQLite did not return PRAGMA $pragma." }
            cursor.getInt(0)
        }

    private fun readPragmaLong(database: SQLiteDatabase, pragma: String): Long =
        database.rawQuery("PRAGMA $pragma", null).use { cursor ->
            check(cursor.moveToFirst()) { "SQLite did not return PRAGMA $pragma." }
            cursor.getLong(0)
        }

    // Lowers the calling thread to THREAD_PRIORITY_BACKGROUND around a blocking block and restores
    // the previous value in finally, even when the block throws. The blocks passed here do not
    // suspend, so the priority is restored on the same thread it was changed on.
    private inline fun <T> withBackgroundThreadPriority(block: () -> T): T {
        val previousPriority = Process.getThreadPriority(Process.myTid())
        try {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
            return block()
        } finally {
            Process.setThreadPriority(previousPriority)
        }
    }

    // Opens the EPG database at schema version 7 with WAL enabled, and creates or upgrades its
    // four tables and their indexes.
    internal class EpgDatabaseHelper(context: Context) :
        SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
        init {
            setWriteAheadLoggingEnabled(true)
        }

        /**
         * Runs on every open, before creation or upgrade. busy_timeout is set through rawQuery,
         * and a returned row is required. auto_vacuum is set only while the version is still 0.
         * The WAL is truncated to 16 MiB after checkpoints and auto-checkpointed every 1,000
         * pages.
         */
        override fun onConfigure(db: SQLiteDatabase) {
            super.onConfigure(db)
            db.rawQuery("PRAGMA busy_timeout=$SQLITE_BUSY_TIMEOUT_MILLIS", null).use { cursor ->
                if (!cursor.moveToFirst()) {
                    throw IllegalStateException("SQLite did not apply the EPG busy timeout.")
                }
            }
            // auto_vacuum only takes effect on a database that has not been created yet.
            if (db.version == 0) {
                db.applyPragma("auto_vacuum=INCREMENTAL")
            }
            db.applyPragma("journal_size_limit=$EPG_WAL_SIZE_LIMIT_BYTES")
            db.applyPragma("wal_autocheckpoint=$EPG_WAL_AUTOCHECKPOINT_PAGES")
        }

        /**
         * Fresh install: creates every table and index at the current schema.
         */
        override fun onCreate(db: SQLiteDatabase) {
            createProgramsTable(db)
            ensureSourceGenerationTable(db)
            ensureChannelMappingsTable(db)
            ensureEpgChannelsTable(db)
            ensureIndexes(db)
        }

        /**
         * Databases older than version 3 have their program table rebuilt with a generation
         * column. Every upgrade then re-runs the IF NOT EXISTS table and index steps, which leave
         * existing tables and indexes as they are, apart from adding a missing logo column.
         */
        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            if (oldVersion < 3) migrateProgramsToGenerationSchema(db)
            ensureSourceGenerationTable(db)
            ensureChannelMappingsTable(db)
            ensureEpgChannelsTable(db)
            ensureIndexes(db)
        }

        /**
         * The primary key includes title and generation. Two programs on one channel with the same
         * start but different titles can coexist, and the same program can exist in several
         * generations.
         */
        private fun createProgramsTable(db: SQLiteDatabase) {
            db.execSQL(
                """
                CREATE TABLE $PROGRAM_TABLE (
                    source_id TEXT NOT NULL,
                    generation INTEGER NOT NULL DEFAULT 0,
                    channel_id TEXT NOT NULL,
                    starts_at INTEGER NOT NULL,
                    ends_at INTEGER NOT NULL,
                    title TEXT NOT NULL,
                    description TEXT,
                    PRIMARY KEY (source_id, channel_id, starts_at, title, generation)
                )
                """.trimIndent(),
            )
        }

        private fun migrateProgramsToGenerationSchema(db: SQLiteDatabase) {
            // Rows of the pre-generation schema become generation 0, which is then active.
            db.execSQL("ALTER TABLE $PROGRAM_TABLE RENAME TO ${PROGRAM_TABLE}_legacy_v2")
            createProgramsTable(db)
            // INSERT OR IGNORE keeps the first of any rows that collide on the new primary key.
            db.execSQL(
                """
                INSERT OR IGNORE INTO $PROGRAM_TABLE (
                    source_id,
                    generation,
                    channel_id,
                    starts_at,
                    ends_at,
                    title,
                    description
                )
                SELECT
                    source_id,
                    0,
                    channel_id,
                    starts_at,
                    ends_at,
                    title,
                    description
                FROM ${PROGRAM_TABLE}_legacy_v2
                """.trimIndent(),
            )
            db.execSQL("DROP TABLE ${PROGRAM_TABLE}_legacy_v2")
            ensureSourceGenerationTable(db)
            // Each migrated source gets a generation row pointing at 0.
            db.execSQL(
                """
                INSERT OR IGNORE INTO $SOURCE_GENERATION_TABLE (source_id, active_generation)
                SELECT DISTINCT source_id, 0 FROM $PROGRAM_TABLE
                """.trimIndent(),
            )
        }

        private fun ensureSourceGenerationTable(db: SQLiteDatabase) {
            db.execSQL(
                """
                CREATE TABLE IF NOT EXISTS $SOURCE_GENERATION_TABLE (
                    source_id TEXT PRIMARY KEY,
                    active_generation INTEGER NOT NULL DEFAULT 0
                )
                """.trimIndent(),
            )
        }

        /**
         * One row per source, generation and live–EPG pair, so a live channel can map to several
         * EPG channels and an EPG channel to several live channels.
         */
        private fun ensureChannelMappingsTable(db: SQLiteDatabase) {
            db.execSQL(
                """
                CREATE TABLE IF NOT EXISTS $CHANNEL_MAPPING_TABLE (
                    source_id TEXT NOT NULL,
                    generation INTEGER NOT NULL DEFAULT 0,
                    live_channel_id TEXT NOT NULL,
                    epg_channel_id TEXT NOT NULL,
                    match_method TEXT NOT NULL,
                    PRIMARY KEY (source_id, generation, live_channel_id, epg_channel_id)
                )
                """.trimIndent(),
            )
        }

        /**
         * Stores each display name together with the normalized and compact forms that
         * searchEpgChannels matches against.
         */
        private fun ensureEpgChannelsTable(db: SQLiteDatabase) {
            db.execSQL(
                """
                CREATE TABLE IF NOT EXISTS $EPG_CHANNEL_TABLE (
                    source_id TEXT NOT NULL,
                    generation INTEGER NOT NULL DEFAULT 0,
                    channel_id TEXT NOT NULL,
                    display_name TEXT NOT NULL,
                    normalized_name TEXT NOT NULL,
                    compact_name TEXT NOT NULL,
                    logo_url TEXT,
                    PRIMARY KEY (source_id, generation, channel_id)
                )
                """.trimIndent(),
            )
            // CREATE TABLE IF NOT EXISTS leaves an older table's columns alone, so logo_url is
            // added here when it is missing.
            if (!db.tableHasColumn(EPG_CHANNEL_TABLE, "logo_url")) {
                db.execSQL("ALTER TABLE $EPG_CHANNEL_TABLE ADD COLUMN logo_url TEXT")
            }
        }

        /**
         * Also drops two program indexes by name if they are present. Every statement here is safe
         * to repeat.
         */
        private fun ensureIndexes(db: SQLiteDatabase) {
            db.execSQL(CREATE_PROGRAM_WINDOW_INDEX_SQL)
            db.execSQL(CREATE_PROGRAM_SOURCE_COVERAGE_INDEX_SQL)
            db.execSQL("DROP INDEX IF EXISTS index_epg_programs_refresh_token")
            db.execSQL("DROP INDEX IF EXISTS $REDUNDANT_PROGRAM_GENERATION_INDEX")
            db.execSQL(
                """
                CREATE INDEX IF NOT EXISTS index_epg_channel_mappings_lookup
                ON $CHANNEL_MAPPING_TABLE (source_id, generation, live_channel_id, epg_channel_id)
                """.trimIndent(),
            )
            db.execSQL(
                """
                CREATE INDEX IF NOT EXISTS index_epg_channel_mappings_epg_lookup
                ON $CHANNEL_MAPPING_TABLE (source_id, generation, epg_channel_id, live_channel_id)
                """.trimIndent(),
            )
            db.execSQL(
                """
                CREATE INDEX IF NOT EXISTS index_epg_channels_name
                ON $EPG_CHANNEL_TABLE (source_id, generation, normalized_name, compact_name)
                """.trimIndent(),
            )
        }

        private fun SQLiteDatabase.applyPragma(pragmaAssignment: String) {
            rawQuery("PRAGMA $pragmaAssignment", null).use { cursor ->
                while (cursor.moveToNext()) Unit
            }
        }

        private fun SQLiteDatabase.tableHasColumn(tableName: String, columnName: String): Boolean {
            rawQuery("PRAGMA table_info($tableName)", null).use { cursor ->
                val nameIndex = cursor.getColumnIndex("name")
                while (cursor.moveToNext()) {
                    if (cursor.getString(nameIndex) == columnName) return true
                }
            }
            return false
        }
    }

    internal companion object {
        const val TAG = "NerdyEpgCacheStore"
        const val DATABASE_NAME = "nerdy_popcorn_epg.db"
        const val DATABASE_VERSION = 7
        const val PROGRAM_TABLE = "epg_programs"
        const val CHANNEL_MAPPING_TABLE = "epg_channel_mappings"
        const val EPG_CHANNEL_TABLE = "epg_channels"
        /**
         * Maximum ids per IN list. queryChannelMappingsForIds binds each chunk twice, which is 802
         * values for a full chunk.
         */
        const val MAX_SQL_CHANNEL_IDS = 400
        const val SOURCE_GENERATION_TABLE = "epg_source_generation"
        const val PROGRAM_WINDOW_INDEX = "index_epg_programs_window"
        const val PROGRAM_SOURCE_COVERAGE_INDEX = "index_epg_programs_source_coverage"
        const val REDUNDANT_PROGRAM_GENERATION_INDEX = "index_epg_programs_generation"
        const val MAX_EPG_CHANNEL_SEARCH_RESULTS = 80
        const val MAX_EPG_SEARCH_RESULTS = 250
        const val LARGE_CHANNEL_QUERY_LOG_THRESHOLD = 2_000
        const val LARGE_WINDOW_WRITE_LOG_THRESHOLD = 1_000
        const val SLOW_QUERY_LOG_THRESHOLD_MS = 120L
        const val EPG_IMPORT_CACHE_SIZE_PAGES = -8_192
        const val EPG_INCREMENTAL_VACUUM_PAGES = 8_192
        const val EPG_INCREMENTAL_VACUUM_PAUSE_MILLIS = 25L
        const val EPG_STALE_PRUNE_BATCH_PAUSE_MILLIS = 50L
        /**
         * Maximum rows per statement in deleteProgramRowsInBatches.
         */
        const val EPG_STALE_PRUNE_BATCH_SIZE = 2_000
        const val EPG_STALE_PRUNE_PROGRESS_INTERVAL = 10_000
        const val EPG_WAL_AUTOCHECKPOINT_PAGES = 1_000
        /**
         * 16,777,216 bytes is 16 MiB.
         */
        const val EPG_WAL_SIZE_LIMIT_BYTES = 16_777_216L
        /**
         * SQLite's auto_vacuum value for INCREMENTAL; 0 is none and 1 is full.
         */
        const val SQLITE_AUTO_VACUUM_INCREMENTAL = 2
        /**
         * How long a connection waits on a locked database before failing; applied in onConfigure.
         */
        const val SQLITE_BUSY_TIMEOUT_MILLIS = 5_000L

        /**
         * Created by onCreate, onUpgrade and ensureProgramSecondaryIndexes;
         * hasProgramSecondaryIndexes looks for it by name.
         */
        val CREATE_PROGRAM_WINDOW_INDEX_SQL =
            """
            CREATE INDEX IF NOT EXISTS $PROGRAM_WINDOW_INDEX
            ON $PROGRAM_TABLE (source_id, generation, channel_id, starts_at, ends_at)
            """.trimIndent()
        val CREATE_PROGRAM_SOURCE_COVERAGE_INDEX_SQL =
            """
            CREATE INDEX IF NOT EXISTS $PROGRAM_SOURCE_COVERAGE_INDEX
            ON $PROGRAM_TABLE (source_id, generation, starts_at, ends_at)
            """.trimIndent()
        val INSERT_PROGRAM_SQL =
            """
            INSERT INTO $PROGRAM_TABLE (
                source_id,
                channel_id,
                starts_at,
                ends_at,
                title,
                description,
                generation
            ) VALUES (?, ?, ?, ?, ?, ?, ?)
            """.trimIndent()
        /**
         * INSERT OR REPLACE overwrites any row with the same source, channel, start, title and
         * generation.
         */
        val UPSERT_PROGRAM_SQL =
            """
            INSERT OR REPLACE INTO $PROGRAM_TABLE (
                source_id,
                channel_id,
                starts_at,
                ends_at,
                title,
                description,
                generation
            ) VALUES (?, ?, ?, ?, ?, ?, ?)
            """.trimIndent()
        val UPSERT_CHANNEL_MAPPING_SQL =
            """
            INSERT OR REPLACE INTO $CHANNEL_MAPPING_TABLE (
                source_id,
                generation,
                live_channel_id,
                epg_channel_id,
                match_method
            ) VALUES (?, ?, ?, ?, ?)
            """.trimIndent()
        val UPSERT_EPG_CHANNEL_SQL =
            """
            INSERT OR REPLACE INTO $EPG_CHANNEL_TABLE (
                source_id,
                generation,
                channel_id,
                display_name,
                normalized_name,
                compact_name,
                logo_url
            ) VALUES (?, ?, ?, ?, ?, ?, ?)
            """.trimIndent()
        /**
         * Matches runs of anything other than lowercase ASCII letters and digits, so it is applied
         * after lowercasing.
         */
        val EPG_SEARCH_NORMALIZE_REGEX = Regex("[^a-z0-9]+")
    }
}

/**
 * At most four remembered windows.
 */
internal const val EPG_PROGRAM_WINDOW_CACHE_MAX_ENTRIES = 4
internal const val EPG_PROGRAM_WINDOW_CACHE_MAX_PROGRAMS = 12_000

/**
 * True for 0 through maxPrograms inclusive, so 12,000 programs are cached and 12,001 are not.
 */
internal fun isEpgProgramWindowCacheable(
    count: Int,
    maxPrograms: Int = EPG_PROGRAM_WINDOW_CACHE_MAX_PROGRAMS,
): Boolean = count >= 0 && count <= maxPrograms

/**
 * Counts how many of the newest entries to keep. It stops at maxEntries, or before the running
 * program total would exceed maxPrograms, and treats negative counts as 0. [13,000] keeps 0
 * entries, so even the newest is dropped; [0, 0, 0, 0, 0] keeps 4.
 */
internal fun retainedEpgProgramWindowCacheEntryCount(
    programCountsMostRecentFirst: List<Int>,
    maxEntries: Int = EPG_PROGRAM_WINDOW_CACHE_MAX_ENTRIES,
    maxPrograms: Int = EPG_PROGRAM_WINDOW_CACHE_MAX_PROGRAMS,
): Int {
    var retainedEntries = 0
    var retainedPrograms = 0
    programCountsMostRecentFirst.forEach { count ->
        if (retainedEntries >= maxEntries) return retainedEntries
        val safeCount = count.coerceAtLeast(0)
        val nextPrograms = retainedPrograms + safeCount
        if (nextPrograms > maxPrograms) return retainedEntries
        retainedEntries += 1
        retainedPrograms = nextPrograms
    }
    return retainedEntries
}

/**
 * 480 × 1,024 × 1,024 = 503,316,480 bytes, the same as the store's default cacheHighWaterBytes.
 */
private const val LEGACY_EPG_COMPACTION_MIN_TOTAL_BYTES = 480L * 1024L * 1024L
private const val LEGACY_EPG_COMPACTION_MAX_LIVE_BYTES = 128L * 1024L * 1024L
private const val LEGACY_EPG_COMPACTION_MAX_LIVE_DENOMINATOR = 4L
private const val LEGACY_EPG_COMPACTION_MIN_RECLAIM_BYTES = 512L * 1024L * 1024L

/**
 * Selects legacy databases for a full compaction. version must be 0, totalBytes at least
 * minTotalBytes (480 MiB by default), liveBytes at least 128 MiB and at least a quarter of
 * totalBytes, and reclaimableBytes at least baseBytes plus 512 MiB. With a total of 600 MiB, live
 * 100 MiB fails the 128 MiB floor, while live 200 MiB passes both live checks because 200 × 4 ≥
 * 600.
 */
internal fun shouldCompactLegacyEpgDatabase(
    version: Int,
    totalBytes: Long,
    liveBytes: Long,
    reclaimableBytes: Long,
    baseBytes: Long,
    minTotalBytes: Long = LEGACY_EPG_COMPACTION_MIN_TOTAL_BYTES,
): Boolean {
    if (version != 0 || totalBytes < minTotalBytes) return false
    if (liveBytes < LEGACY_EPG_COMPACTION_MAX_LIVE_BYTES) return false
    if (liveBytes * LEGACY_EPG_COMPACTION_MAX_LIVE_DENOMINATOR < totalBytes) return false
    return reclaimableBytes >= baseBytes + LEGACY_EPG_COMPACTION_MIN_RECLAIM_BYTES
}
