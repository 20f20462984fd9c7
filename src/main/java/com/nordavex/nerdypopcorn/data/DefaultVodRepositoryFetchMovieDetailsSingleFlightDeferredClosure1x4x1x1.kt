/*
 * Removes a finished movie detail fetch from the repository's in-flight map while holding
 * detailMutex.
 */
package com.nordavex.nerdypopcorn.data

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.sync.withLock

/** Drops the in-flight entry for [key] only if it still belongs to [job]. */
internal class DefaultVodRepositoryFetchMovieDetailsSingleFlightDeferredClosure1x4x1x1(
    private val repository: DefaultVodRepository,
    private val key: String,
    private val job: Deferred<*>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        repository.detailMutex.withLock {
            // The identity check stops an older fetch's cleanup from removing a newer fetch stored
            // under the same key.
            if (repository.inFlightMovieDetails[key] === job) {
                repository.inFlightMovieDetails.remove(key)
            }
        }
    }
}
