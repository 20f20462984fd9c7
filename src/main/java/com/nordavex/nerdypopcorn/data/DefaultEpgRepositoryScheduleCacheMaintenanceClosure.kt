/*
 * Runs idle EPG cache maintenance as an endless loop: it waits at least 15 seconds, then repeats
 * rounds and sleeps between them. Each round is skipped while a refresh runs. Otherwise it trims
 * the cache to a window running from the configured number of past days to three days ahead. With
 * a work coordinator present, the trim goes through it, and the coordinator's answer picks legacy
 * compaction or storage reclamation as fallbacks. The sleep is 30 s after an idle round, 1 s
 * during playback and 250 ms otherwise.
 */
package com.nordavex.nerdypopcorn.data

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import java.util.concurrent.CancellationException

internal class DefaultEpgRepositoryScheduleCacheMaintenanceClosure(
    private val initialDelayMillis: Long,
    private val repository: DefaultEpgRepository,
    private val reason: String,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The start delay is never under 15 s; for example, 5_000 becomes 15_000.
        delay(maxOf(initialDelayMillis, 15_000L))
        while (true) {
            val didWork = try {
                runIdleCacheMaintenance()
            } catch (error: CancellationException) {
                // Rethrown so that cancelling the scope ends the loop instead of being logged and
                // retried.
                throw error
            } catch (error: Exception) {
                Log.w("NerdyEpgRepository", "Idle EPG maintenance deferred", error)
                // Any other failure counts as no work, so the next round waits 30 s.
                false
            }
            val isPlaybackActive = repository.workCoordinator?.snapshot()?.isPlaybackActive == true
            // Back off while idle; keep going quickly while there is still work to do.
            delay(
                when {
                    didWork != true -> 30_000L
                    isPlaybackActive -> 1_000L
                    else -> 250L
                },
            )
        }
    }

    private suspend fun runIdleCacheMaintenance(): Boolean? {
        if (repository._refreshState.value.isRefreshing) {
            // Returning false here gives the 30 s back-off while a refresh is in progress.
            return false
        }
        val retention = repository.settingsRepository.settings.first().epg
        val now = System.currentTimeMillis()

        // Keeps the configured past days and three days ahead of now.
        suspend fun slice(): Boolean {
            // This is one day in milliseconds; with 2 past days kept, the window starts at now
            // minus 172_800_000.
            val pastRetentionMs = 24L * 60L * 60L * 1000L
            return repository.cacheStore.maintainCacheSlice(
                retentionStartEpochMillis = now - retention.sanitizedPastDaysToKeep * pastRetentionMs,
                retentionEndEpochMillis = now + 3L * pastRetentionMs,
            )
        }

        val ownerId = "epg_$reason"
        // Without a coordinator, the slice runs directly and its result is the round's result.
        val coordinator = repository.workCoordinator ?: return slice()
        // True ends the round as work done, false tries legacy compaction and null tries
        // reclamation; a null from either fallback counts as false.
        return when (
            coordinator.tryRunMaintenanceIfAllowed(
                ownerId,
                { slice() },
            )
        ) {
            true -> true
            false -> coordinator.tryRunLegacyStorageCompactionIfAllowed(
                ownerId,
                { repository.compactLegacyCacheForMaintenance() },
            ) ?: false
            null -> coordinator.tryRunStorageReclamationIfAllowed(
                ownerId,
                { repository.reclaimRetiredGenerationSliceForMaintenance() },
            ) ?: false
        }
    }
}
