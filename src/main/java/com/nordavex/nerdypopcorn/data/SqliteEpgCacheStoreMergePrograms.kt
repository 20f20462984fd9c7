package com.nordavex.nerdypopcorn.data

import android.os.SystemClock
import android.util.Log
import com.nordavex.nerdypopcorn.domain.EpgProgram

/**
 * Merges a batch of programs into the local EPG cache under the source's active
 * generation, skipping invalid rows and duplicates by `channel_id + start + title`.
 *
 * @param sourceId Guide source identifier.
 * @param programs Program rows to merge.
 * @return Number of rows written into the cache.
 */
internal suspend fun SqliteEpgCacheStore.writeMergedPrograms(
    sourceId: String,
    programs: List<EpgProgram>,
): Int {
    // A blank source or empty batch writes nothing and opens no transaction.
    if (sourceId.isBlank() || programs.isEmpty()) {
        return 0
    }
    // The first occurrence of each channel, start and title key wins; e.g. two rows for one
    // channel at the same start with the same title merge into one.
    val cleanedPrograms = programs
        .asSequence()
        .filter { program -> isValidForCache(program) }
        .distinctBy { program ->
            "${program.channelId}|${program.startsAtEpochMillis}|${program.title}"
        }
        .toList()
    if (cleanedPrograms.isEmpty()) {
        return 0
    }
    val database = helper.writableDatabase
    val statement = database.compileStatement(SqliteEpgCacheStore.UPSERT_PROGRAM_SQL)
    var mergedCount = 0
    // Read before the transaction opens, so the whole batch lands in one generation.
    val activeGeneration = activeGeneration(database, sourceId)
    val startedAtMs = SystemClock.elapsedRealtime()
    database.beginTransactionNonExclusive()
    try {
        cleanedPrograms.forEach { program ->
            bindProgram(statement, sourceId, activeGeneration, program)
            mergedCount++
        }
        // Without this, endTransaction rolls back every bind in the batch.
        database.setTransactionSuccessful()
    } finally {
        database.endTransaction()
        statement.close()
    }
    // Runs only after a commit; if a bind throws, the exception skips invalidation.
    invalidateSource(sourceId)
    val elapsedMs = SystemClock.elapsedRealtime() - startedAtMs
    // Only slow or large merges are logged.
    if (elapsedMs >= 120L || mergedCount >= 1_000) {
        Log.i(
            "NerdyEpgCacheStore",
            "EPG cache merge complete. sourceId=$sourceId, programs=$mergedCount, elapsed=${elapsedMs}ms",
        )
    }
    return mergedCount
}
