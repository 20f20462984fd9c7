/*
 * Removes a finished series detail fetch from the repository's in-flight map, doing the check and
 * the removal together under detailMutex.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.SeriesDetail
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.withLock

/** Drops the in-flight entry for [key] only if it still belongs to [job]. */
internal class DefaultVodRepositoryFetchSeriesDetailsSingleFlightDeferredClosure1x4x1x1(
    private val repository: DefaultVodRepository,
    private val key: String,
    private val job: DetailPersistenceFlight<SeriesDetail>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        repository.detailMutex.withLock {
            // Comparing by identity keeps a newer flight registered under the same key from being
            // removed by an older one's cleanup.
            if (repository.inFlightSeriesDetails[key] === job) {
                repository.inFlightSeriesDetails.remove(key)
            }
        }
    }
}
