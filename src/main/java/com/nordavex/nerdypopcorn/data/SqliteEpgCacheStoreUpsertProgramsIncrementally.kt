package com.nordavex.nerdypopcorn.data

import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteStatement
import android.os.SystemClock
import android.util.Log
import com.nordavex.nerdypopcorn.domain.EpgProgram
import kotlinx.coroutines.sync.withLock

internal suspend fun SqliteEpgCacheStore.writeProgramsIncrementally(
    sourceId: String,
    generation: Int,
    batchSize: Int,
    writePrograms: suspend (EpgProgramWriter) -> Unit,
): Int {
    // A blank source or a negative generation returns 0 before the lock is taken or the database
    // is opened.
    if (sourceId.isBlank() || generation < 0) return 0
    // A batch size of zero or less becomes 1, so each valid program is flushed on its own.
    val safeBatchSize = batchSize.coerceAtLeast(1)
    return programImportMutex.withLock {
        var writtenPrograms = 0
        var duplicateUpdatedPrograms = 0
        var failure: Throwable? = null
        val pendingPrograms = ArrayList<EpgProgram>(safeBatchSize)
        val startedAt = SystemClock.elapsedRealtime()
        val database = helper.writableDatabase
        val activeGenerationAtStart = activeGeneration(database, sourceId)
        // Writing into the generation that is currently active throws, so rows being read are
        // never rewritten in place.
        if (generation == activeGenerationAtStart) {
            throw IllegalArgumentException("Incremental EPG imports require an inactive generation.")
        }
        // Rows left in this generation by an earlier run are cleared before new ones are written.
        clearPendingGeneration(database, sourceId, generation)
        checkImportCapacity()

        val pragmas = captureImportPragmas(database)
        fun flushPending(
            insertProgram: SQLiteStatement,
            upsertProgram: SQLiteStatement,
        ) {
            if (pendingPrograms.isEmpty()) return
            checkImportCapacity()
            database.beginTransactionNonExclusive()
            try {
                pendingPrograms.forEach { program ->
                    try {
                        bindProgram(insertProgram, sourceId, generation, program)
                    } catch (error: SQLiteConstraintException) {
                        // Programs that already exist are rewritten through the upsert statement.
                        bindProgram(upsertProgram, sourceId, generation, program)
                        // A duplicate is also counted in writtenPrograms, so the result subtracts
                        // it: 10 rows flushed with 3 constraint hits returns 7.
                        duplicateUpdatedPrograms += 1
                    }
                }
                database.setTransactionSuccessful()
                // The count grows only after the transaction is marked successful, so a batch that
                // throws is rolled back by endTransaction and is not counted.
                writtenPrograms += pendingPrograms.size
            } finally {
                database.endTransaction()
                pendingPrograms.clear()
            }
            // Yields the thread between batches so that other work can run during a long import.
            Thread.yield()
        }

        try {
            applyImportPragmas(database)
            checkNotNull(database.compileStatement(SqliteEpgCacheStore.INSERT_PROGRAM_SQL)).use { insertProgram ->
                checkNotNull(database.compileStatement(SqliteEpgCacheStore.UPSERT_PROGRAM_SQL)).use { upsertProgram ->
                    writePrograms(EpgProgramWriter { program ->
                        if (isValidForCache(program)) {
                            pendingPrograms += program
                            // The buffer never grows past safeBatchSize, because reaching that
                            // size flushes it at once.
                            if (pendingPrograms.size >= safeBatchSize) {
                                flushPending(insertProgram, upsertProgram)
                            }
                        }
                    })
                    // Flushes the partial batch left after the callback returns, since the size
                    // check alone would never write it.
                    flushPending(insertProgram, upsertProgram)
                }
            }
        } catch (error: Throwable) {
            // The error is kept so that the restore step runs with it, and the error is rethrown
            // after that step.
            failure = error
            pendingPrograms.clear()
        } finally {
            restoreProgramImportState(
                database,
                pragmas,
                failure,
            )
        }
        failure?.let { throw it }

        val elapsedMs = SystemClock.elapsedRealtime() - startedAt
        // Only slow (120 ms or more) or large (1000 or more rows) writes are logged.
        if (elapsedMs >= 120L || writtenPrograms >= 1000) {
            Log.i(
                "NerdyEpgCacheStore",
                "EPG incremental cache write complete. sourceId=$sourceId, programs=$writtenPrograms, duplicates=$duplicateUpdatedPrograms, uniquePrograms=${writtenPrograms - duplicateUpdatedPrograms}, batchSize=$safeBatchSize, elapsed=${elapsedMs}ms",
            )
        }
        // Cached data for the source is invalidated only when at least one row was written.
        if (writtenPrograms > 0) invalidateSource(sourceId)
        writtenPrograms - duplicateUpdatedPrograms
    }
}
