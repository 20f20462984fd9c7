/*
 * Adapts the repository's logoCacheRepository.cacheSizeBytes to a suspend (CoroutineScope) ->
 * Long, ignoring the scope and returning its result unchanged.
 */
package com.nordavex.nerdypopcorn.data

import kotlinx.coroutines.CoroutineScope

internal class LocalMaintenanceRepositoryStorageUsageLogosClosure2x1x1x1(
    private val repository: LocalMaintenanceRepository,
) : suspend (CoroutineScope) -> Long {
    override suspend fun invoke(scope: CoroutineScope): Long = repository.logoCacheRepository.cacheSizeBytes()
}
