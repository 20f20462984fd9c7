/*
 * Lists the outcomes of an activation recovery lookup: a found record with its state, active flag
 * and optional profile, sync-group and code, or one of five data-free failure cases.
 */
package com.nordavex.nerdypopcorn.data

internal sealed interface ActivationRecoveryLookupResult {

    data class Found(
        val state: DeviceActivationState,
        val active: Boolean,
        val managedProfile: ManagedSetupProfileLink?,
        val syncGroup: DeviceSyncGroupLink?,
        val activationCode: String?,
    ) : ActivationRecoveryLookupResult

    data object NotFound : ActivationRecoveryLookupResult

    data object FingerprintMismatch : ActivationRecoveryLookupResult

    data object MultipleMatches : ActivationRecoveryLookupResult

    data object TemporaryFailure : ActivationRecoveryLookupResult

    data object Rejected : ActivationRecoveryLookupResult
}
