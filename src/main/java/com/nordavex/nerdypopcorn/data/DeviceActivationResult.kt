package com.nordavex.nerdypopcorn.data

/**
 * An activation's outcome: the activated state, and the setup package the code carried, if any.
 */
data class DeviceActivationResult(
    val state: DeviceActivationState,
    val setupPackage: SetupTransferPackage?,
)
