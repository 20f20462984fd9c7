/*
 * Poll outcome: update flag, current version and an optional setup package.
 */
package com.nordavex.nerdypopcorn.data

data class ManagedSetupPollResult(
    val hasUpdate: Boolean,
    val currentVersion: Int,
    val setupPackage: SetupTransferPackage? = null,
)
