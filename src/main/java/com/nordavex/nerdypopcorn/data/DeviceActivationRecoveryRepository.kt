/*
 * Declares the recovery contract: observers collect a state flow, and a suspend action restores
 * activation and returns the restored state, or null.
 */
package com.nordavex.nerdypopcorn.data

import kotlinx.coroutines.flow.StateFlow

/**
 * Exposes the recovery state as a flow alongside the recovery action itself.
 */
interface DeviceActivationRecoveryRepository {
    val recoveryState: StateFlow<DeviceActivationRecoveryState>

    /**
     * Restores a lost activation from the recovery record when one is needed. The result holds
     * the restored state, or null when nothing had to be restored.
     */
    suspend fun recoverActivationIfNeeded(): Result<DeviceActivationState?>
}
