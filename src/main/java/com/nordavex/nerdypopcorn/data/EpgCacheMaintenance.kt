/*
 * Forwards two cache upkeep steps from the repository to its cacheStore; reclaiming passes maxRows
 * = 100 per call.
 */
package com.nordavex.nerdypopcorn.data

internal suspend fun DefaultEpgRepository.compactLegacyCacheForMaintenance() =
    cacheStore.compactLegacyCacheIfNeeded()

internal suspend fun DefaultEpgRepository.reclaimRetiredGenerationSliceForMaintenance() =
    cacheStore.reclaimRetiredGenerationSlice(maxRows = 100)
