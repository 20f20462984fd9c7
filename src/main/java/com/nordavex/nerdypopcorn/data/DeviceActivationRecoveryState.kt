/*
 * Describes where activation recovery stands: a phase, an attempt count and an optional reason,
 * plus flags that callers read from the phase. Restoring blocks startup and needs an online retry.
 * RestoredOffline needs the retry but does not block startup. Managed sync is allowed only in
 * NotNeeded or Recovered.
 */
package com.nordavex.nerdypopcorn.data

data class DeviceActivationRecoveryState(
    val phase: DeviceActivationRecoveryPhase,
    val attempt: Int = 0,
    val reason: String? = null,
) {
    val allowsManagedSync: Boolean
        get() = phase == DeviceActivationRecoveryPhase.NotNeeded ||
                phase == DeviceActivationRecoveryPhase.Recovered

    val blocksStartup: Boolean
        get() = phase == DeviceActivationRecoveryPhase.Restoring

    val requiresOnlineRetry: Boolean
        get() = phase == DeviceActivationRecoveryPhase.Restoring ||
                phase == DeviceActivationRecoveryPhase.RestoredOffline

    companion object {
        val NotNeeded = DeviceActivationRecoveryState(DeviceActivationRecoveryPhase.NotNeeded)
    }
}
