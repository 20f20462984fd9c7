/*
 * Represents a device activation recovery outcome: recovered or offline with a state, or rejected
 * with a reason and optional authoritative state.
 */
package com.nordavex.nerdypopcorn.data

internal sealed interface ActivationRecoveryDecision {
    data class Recovered(val state: DeviceActivationState) : ActivationRecoveryDecision
    data class Offline(val state: DeviceActivationState) : ActivationRecoveryDecision
    data class Rejected(
        val reason: String,
        val authoritativeState: DeviceActivationState? = null,
    ) : ActivationRecoveryDecision
}
