package com.nordavex.nerdypopcorn.data

import android.util.Log

/**
 * Central coordinator that gates EPG and VOD syncs against current memory pressure.
 *
 * It provides:
 * - Safety guard: skip starting EPG/VOD when the memory monitor does not allow it.
 * - Unified, contextual logging for errors.
 */
class SyncWorkCoordinator(
    private val memoryMonitor: MemoryPressureMonitor
) {

    private companion object {
        const val TAG = "NerdySyncWork"
    }

    /** EPG is medium weight. */
    suspend fun canStartEpgSync(): Boolean = memoryMonitor.canStartMediumWork()

    /** VOD is heavy weight. */
    suspend fun canStartVodSync(): Boolean = memoryMonitor.canStartHeavyWork()

    /** Runs the EPG sync if memory allows; otherwise logs a warning. Failures are logged. */
    suspend fun syncEpgIfHealthy(block: suspend () -> Result<Unit>) {
        // A deferred sync is only logged; the caller gets no signal that nothing ran.
        if (!canStartEpgSync()) {
            Log.w(TAG, "Deferring EPG sync: memory pressure too high")
            return
        }
        // runCatching also catches CancellationException, so a cancelled sync is logged as a
        // failure instead of propagating.
        runCatching { block() }
            .onSuccess { result -> result.exceptionOrNull()?.let { logSyncError("EPG", it) } }
            .onFailure { logSyncError("EPG", it) }
    }

    /** Runs the VOD sync if memory allows; otherwise logs a warning. Failures are logged. */
    suspend fun syncVodIfHealthy(block: suspend () -> Result<Unit>) {
        // VOD uses the heavy-work check, which can refuse where EPG's medium check would allow.
        if (!canStartVodSync()) {
            Log.w(TAG, "Deferring VOD sync: memory pressure too high")
            return
        }
        runCatching { block() }
            .onSuccess { result -> result.exceptionOrNull()?.let { logSyncError("VOD", it) } }
            .onFailure { logSyncError("VOD", it) }
    }

    private fun logSyncError(kind: String, t: Throwable) {
        val error = t.toSyncError()
        // The converted error is passed as the throwable, so the original stack trace is lost for
        // mapped types.
        Log.e(TAG, "$kind sync failed: ${error.message}", error)
    }
}
