package com.nordavex.nerdypopcorn.data

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal class LocalMaintenanceRepositoryClearEpgCacheClosure2x1(
    private val repository: LocalMaintenanceRepository,
) : suspend (CoroutineScope) -> Int {
    // Clears stored EPG rows and downloaded EPG files in parallel; returns the number of deleted rows.
    override suspend fun invoke(scope: CoroutineScope): Int {
        // Both jobs start before either is awaited, so row deletion and file deletion run
        // concurrently; awaiting each right after its launch would serialize them.
        val deletedRows = scope.async { repository.epgCacheStore.clearAll() }
        val cacheFiles = scope.async { repository.clearEpgDownloadCache() }
        val deleted = deletedRows.await()
        // Awaited only so a failure in file cleanup propagates; its result is discarded and the
        // count covers rows only.
        cacheFiles.await()
        return deleted
    }
}
