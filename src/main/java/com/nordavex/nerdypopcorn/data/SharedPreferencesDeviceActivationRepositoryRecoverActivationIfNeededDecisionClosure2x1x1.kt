/*
 * Binds a recovery record to the repository's status-based lookup, so that callers can run it
 * later as a no-argument suspend function.
 */
package com.nordavex.nerdypopcorn.data

internal class SharedPreferencesDeviceActivationRepositoryRecoverActivationIfNeededDecisionClosure2x1x1(
    private val repository: SharedPreferencesDeviceActivationRepository,
    private val record: DeviceActivationRecoveryRecord,
) : suspend () -> ActivationRecoveryLookupResult {
    override suspend fun invoke(): ActivationRecoveryLookupResult = repository.lookupRecoveryThroughStatus(record)
}
