/*
 * Adapts repository.appDataSizeBytes to a suspend (CoroutineScope) -> Long, ignoring the scope and
 * returning the call's result unchanged.
 */
package com.nordavex.nerdypopcorn.data

import kotlinx.coroutines.CoroutineScope

internal class LocalMaintenanceRepositoryStorageUsageAppDataClosure2x1x1x1(
    private val repository: LocalMaintenanceRepository,
) : suspend (CoroutineScope) -> Long {
    override suspend fun invoke(scope: CoroutineScope): Long = repository.appDataSizeBytes()
}
