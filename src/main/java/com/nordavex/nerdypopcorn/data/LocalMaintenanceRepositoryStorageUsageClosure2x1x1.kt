/*
 * Builds one StorageUsageSummary from a repository by starting five measurement closures as async
 * children of the caller's scope, then awaiting them in a fixed order. The results are passed
 * positionally, so the argument order must match the summary's constructor.
 */
package com.nordavex.nerdypopcorn.data

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * Measures every storage area in parallel and sums the two EPG areas into one figure.
 */
internal class LocalMaintenanceRepositoryStorageUsageClosure2x1x1(
    private val repository: LocalMaintenanceRepository,
) : suspend (CoroutineScope) -> StorageUsageSummary {
    override suspend fun invoke(scope: CoroutineScope): StorageUsageSummary {
        // All five jobs are started before the first await, so the measurements run concurrently;
        // awaiting any of them earlier would make the later ones wait for it.
        val epgFiles = scope.async(block = LocalMaintenanceRepositoryStorageUsageEpgClosure2x1x1x1(repository))
        val epgDownloads =
            scope.async(block = LocalMaintenanceRepositoryStorageUsageEpgDownloadsClosure2x1x1x1(repository))
        val logos = scope.async(block = LocalMaintenanceRepositoryStorageUsageLogosClosure2x1x1x1(repository))
        val backups = scope.async(block = LocalMaintenanceRepositoryStorageUsageBackupsClosure2x1x1x1(repository))
        val appData = scope.async(block = LocalMaintenanceRepositoryStorageUsageAppDataClosure2x1x1x1(repository))

        val epgBytes = epgFiles.await() + epgDownloads.await()
        return StorageUsageSummary(
            epgBytes,
            logos.await(),
            backups.await(),
            appData.await(),
        )
    }
}
