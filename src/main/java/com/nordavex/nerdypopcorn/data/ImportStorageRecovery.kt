/*
 * Runs estimate; on a budget-exceeded error, recovers once and re-estimates, letting a second
 * failure escape.
 */
package com.nordavex.nerdypopcorn.data

internal suspend fun checkImportStorageWithRecovery(
    estimate: () -> Unit,
    recover: suspend () -> Unit,
) {
    try {
        estimate.invoke()
    } catch (error: ImportStorageBudgetExceededException) {
        recover.invoke()
        estimate.invoke()
    }
}
