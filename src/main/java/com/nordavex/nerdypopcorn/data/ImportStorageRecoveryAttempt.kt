/*
 * Works like a one-shot recovery check whose attempted flag outlives each call, so an instance
 * recovers at most once and later budget failures are rethrown.
 */
package com.nordavex.nerdypopcorn.data

internal class ImportStorageRecoveryAttempt {
    private var attempted = false

    suspend fun check(
        estimate: () -> Unit,
        recover: suspend () -> Unit,
    ) {
        try {
            estimate.invoke()
        } catch (error: ImportStorageBudgetExceededException) {
            if (attempted) {
                throw error
            }
            // The flag is set before recover runs, so a recover that throws still uses up the
            // attempt.
            attempted = true
            recover.invoke()
            estimate.invoke()
        }
    }
}
