/*
 * Runs the VOD preload as a suspend function. It first waits for any previous job to finish. Only
 * if such a job existed does it cancel and await still-active movie and series loads. It then logs
 * and starts the repository's safe-order preload with the refresh flag.
 */
package com.nordavex.nerdypopcorn.data

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin

internal class DefaultVodRepositoryPreloadVodJobClosure(
    private val previousJob: Job?,
    private val repository: DefaultVodRepository,
    private val forceRefresh: Boolean,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // join waits until the job has completed, whether normally or by cancellation.
        previousJob?.join()
        if (previousJob != null) {
            // Stop catalog loads still running so the preload does not race them.
            repository.movieLoadJob?.takeIf { job -> job.isActive }?.cancelAndJoin()
            repository.seriesLoadJob?.takeIf { job -> job.isActive }?.cancelAndJoin()
        }
        Log.d(
            "NerdyVodRepository",
            "VOD preload running directly reason=local_xtream_catalog_preferred",
        )
        repository.loadVodPreloadInSafeOrder(forceRefresh)
    }
}
