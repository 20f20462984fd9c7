/*
 * Runs the automatic content update from WorkManager on a repeating schedule. doWork needs the app
 * container and waits a bounded time for saved sources to load before it starts the runner. Every
 * deferral goes through one helper, which picks between a WorkManager retry with linear back-off
 * and plain success based on the attempt count. schedule registers one unique periodic request.
 */
package com.nordavex.nerdypopcorn.data

import android.content.Context
import android.util.Log
import androidx.work.BackoffPolicy
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.nordavex.nerdypopcorn.NerdyPopcornApplication
import com.nordavex.nerdypopcorn.data.AutomaticContentUpdateWorkerKt.AUTOMATIC_CONTENT_RETRY_BACKOFF_MINUTES
import com.nordavex.nerdypopcorn.data.AutomaticContentUpdateWorkerKt.SOURCE_READY_TIMEOUT_MILLIS
import com.nordavex.nerdypopcorn.data.AutomaticContentUpdateWorkerKt.TAG
import com.nordavex.nerdypopcorn.data.AutomaticContentUpdateWorkerKt.automaticContentDeferredDisposition
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Periodic background run of the automatic playlist and EPG update. A deferred run is retried a
 * few times with back-off, then left to the next period.
 */
class AutomaticContentUpdateWorker(
    appContext: Context,
    params: WorkerParameters,
) : CoroutineWorker(appContext, params) {
    override suspend fun doWork(): Result {
        // If the application object is not NerdyPopcornApplication, there is no container, and the
        // run counts as deferred.
        val container = (applicationContext as? NerdyPopcornApplication)?.appContainer ?: return deferred()
        // Saved sources load asynchronously when the process starts for this work.
        withTimeoutOrNull(SOURCE_READY_TIMEOUT_MILLIS) {
            container.xtreamRepository.sourceLoaded.first { it }
        } ?: return deferred()
        return when (AutomaticContentUpdateRunner(container).run()) {
            AutomaticContentUpdateResult.Completed -> Result.success()
            AutomaticContentUpdateResult.Deferred -> deferred()
        }
    }

    private fun deferred(): Result {
        // runAttemptCount is WorkManager's count of earlier attempts of this run, so the choice
        // moves from retry to waiting as attempts grow.
        val disposition = automaticContentDeferredDisposition(runAttemptCount)
        Log.i(TAG, "content_auto_work_deferred attempt=$runAttemptCount disposition=${disposition.logLabel}")
        return when (disposition) {
            AutomaticContentDeferredDisposition.RetryLater -> Result.retry()
            // Success here ends the run without a retry and leaves the periodic schedule in place.
            AutomaticContentDeferredDisposition.WaitForNextPeriod -> Result.success()
        }
    }

    companion object {
        private const val UNIQUE_WORK_NAME = "nerdy_automatic_content_update"

        /**
         * Keeps one periodic run every [intervalHours]; an existing schedule is updated in place.
         */
        fun schedule(context: Context, intervalHours: Int) {
            // An interval of zero or less becomes one hour.
            val request = PeriodicWorkRequestBuilder<AutomaticContentUpdateWorker>(
                intervalHours.coerceAtLeast(1).toLong(),
                TimeUnit.HOURS,
            )
                .setBackoffCriteria(BackoffPolicy.LINEAR, AUTOMATIC_CONTENT_RETRY_BACKOFF_MINUTES, TimeUnit.MINUTES)
                .build()
            // The unique name keeps a single periodic request; UPDATE changes the existing request
            // in place instead of cancelling it.
            WorkManager.getInstance(context.applicationContext)
                .enqueueUniquePeriodicWork(UNIQUE_WORK_NAME, ExistingPeriodicWorkPolicy.UPDATE, request)
        }
    }
}
