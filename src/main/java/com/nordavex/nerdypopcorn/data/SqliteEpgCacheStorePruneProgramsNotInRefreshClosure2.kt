/*
 * Runs the store's stale-generation prune for one source while holding the program-import lock,
 * then its WAL checkpoint and free-page reclaim helpers, and returns the stale program rows
 * deleted.
 */
package com.nordavex.nerdypopcorn.data

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.withLock

internal class SqliteEpgCacheStorePruneProgramsNotInRefreshClosure2(
    private val sourceId: String,
    private val generation: Int,
    private val store: SqliteEpgCacheStore
) : suspend (CoroutineScope) -> Int {
    override suspend fun invoke(scope: CoroutineScope): Int {
        // A blank source ID or negative generation touches nothing and returns 0.
        if (sourceId.isBlank() || generation < 0) return 0

        // Serialized with program imports so pruning never races a running refresh.
        return store.programImportMutex.withLock {
            val db = store.helper.writableDatabase
            val result = store.pruneStaleGenerationRows(db, sourceId, generation)
            store.checkpointWalPassively(db)
            store.reclaimFreePagesIncrementally(db)
            result.staleProgramRowsDeleted
        }
    }
}
