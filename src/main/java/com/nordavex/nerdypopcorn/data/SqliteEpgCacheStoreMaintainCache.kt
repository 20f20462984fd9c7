/*
 * Removes outdated guide data from the SQLite EPG cache and then compacts the database. The whole
 * run holds programImportMutex, so nothing else that takes that mutex can run at the same time. It
 * reads each source's active generation, then for each source prunes stale-generation rows and
 * rows outside the retention window. Sources that lost rows are invalidated, indexes are ensured
 * and storage is reclaimed. File sizes are measured before and after, and onProgress reports each
 * stage.
 */
package com.nordavex.nerdypopcorn.data

import android.os.SystemClock
import android.util.Log
import kotlinx.coroutines.sync.withLock

internal suspend fun SqliteEpgCacheStore.runCacheMaintenance(
    retentionStartEpochMillis: Long,
    retentionEndEpochMillis: Long,
    onProgress: (String) -> Unit,
): EpgCacheMaintenanceResult {
    // The window check runs before any lock is taken. Equal bounds also fail and throw
    // IllegalArgumentException.
    require(retentionStartEpochMillis < retentionEndEpochMillis) {
        "EPG retention start must be before the retention end."
    }
    onProgress("Waiting for guide database access")
    programImportMutex.withLock {
        onProgress("Inspecting guide data")
        val database = helper.writableDatabase
        val startedAtMs = SystemClock.elapsedRealtime()
        // Files that don't exist count as zero bytes, so a cache with no files yet measures 0.
        val bytesBefore = databaseRelatedFiles().sumOf { file ->
            if (file.exists()) file.length() else 0L
        }
        // Crossing the high-water mark only adds a warning; the deletion path below is the same
        // either way.
        if (bytesBefore >= cacheHighWaterBytes) {
            Log.w(
                "NerdyEpgCacheStore",
                "Oversized EPG cache detected; stale and out-of-retention rows will be drained incrementally. bytes=$bytesBefore",
            )
        }
        // Sources are read into a list first, so the cursor is closed before any rows are deleted.
        val sources = mutableListOf<Pair<String, Int>>()
        database.rawQuery(
            "SELECT source_id, active_generation FROM epg_source_generation",
            null,
        ).use { cursor ->
            while (cursor.moveToNext()) {
                sources += cursor.getString(0) to cursor.getInt(1)
            }
        }
        var staleProgramsDeleted = 0
        var expiredProgramsDeleted = 0
        var staleMappingsDeleted = 0
        sources.forEachIndexed { index, (sourceId, generation) ->
            onProgress("Guide source ${index + 1} of ${sources.size} — removing unused programmes")
            val staleDeletion = pruneStaleGenerationRows(database, sourceId, generation)
            staleProgramsDeleted += staleDeletion.staleProgramRowsDeleted
            staleMappingsDeleted += staleDeletion.staleMappingRowsDeleted

            // Remove this source's rows that fall outside the retention window.
            val deleted = deleteProgramRowsInBatches(
                database = database,
                whereClause = "source_id = ? AND generation = ? AND (ends_at < ? OR starts_at > ?)",
                whereArgs = arrayOf(
                    sourceId,
                    generation.toString(),
                    retentionStartEpochMillis.toString(),
                    retentionEndEpochMillis.toString(),
                ),
            )
            // A row is dropped only if it ends before the window or starts after it. With a window
            // of 1000..2000, a row running 900..1100 overlaps the window and is kept.
            expiredProgramsDeleted += deleted
            // The count in this message adds up all sources processed so far, not just this one.
            onProgress(
                "Guide source ${index + 1} of ${sources.size} processed — " +
                    "${staleProgramsDeleted.toLong() + expiredProgramsDeleted} unused programmes removed",
            )
            // Invalidation runs only for a source that actually lost program rows.
            if (staleDeletion.staleProgramRowsDeleted > 0 || deleted > 0) {
                invalidateSource(sourceId)
            }
        }
        // Indexes are ensured before compaction, so that reclamation covers them too.
        ensureProgramSecondaryIndexes(database)
        onProgress("Compacting guide database — remaining time cannot be estimated")
        reclaimStorageAfterMaintenance(
            database = database,
            cacheBytes = bytesBefore,
            highWaterBytes = cacheHighWaterBytes,
        )
        val bytesAfter = databaseRelatedFiles().sumOf { file ->
            if (file.exists()) file.length() else 0L
        }
        // Reclaimable space is measured after compaction, so it reflects what is still
        // unreclaimed.
        val reclaimableBytes = reclaimableBytes(database)
        val elapsedMs = SystemClock.elapsedRealtime() - startedAtMs
        val result = EpgCacheMaintenanceResult(
            staleProgramsDeleted,
            expiredProgramsDeleted,
            staleMappingsDeleted,
            bytesBefore,
            bytesAfter,
            reclaimableBytes,
        )
        Log.i(
            "NerdyEpgCacheStore",
            "EPG cache maintenance complete. sources=${sources.size}, staleProgramsDeleted=$staleProgramsDeleted, " +
                "expiredProgramsDeleted=$expiredProgramsDeleted, staleMappingsDeleted=$staleMappingsDeleted, " +
                "bytesBefore=$bytesBefore, bytesAfter=$bytesAfter, " +
                "reclaimableBytes=$reclaimableBytes, elapsed=${elapsedMs}ms",
        )
        return result
    }
}
