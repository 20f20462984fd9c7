/*
 * Records one network check, where each field defaults to the no-network state, and derives a
 * readable summary from its flags.
 */
package com.nordavex.nerdypopcorn.data

data class NetworkDiagnosticsResult(
    val checkedAtEpochMillis: Long = 0L,
    val networkType: String = "Unknown",
    val activeNetworkPresent: Boolean = false,
    val hasInternetCapability: Boolean = false,
    val hasValidatedInternet: Boolean = false,
    val metered: Boolean = false,
) {
    val summary: String
        get() = when {
            !activeNetworkPresent -> "No active network"
            hasValidatedInternet -> buildString {
                append("Validated internet over ")
                append(networkType)
            }
            hasInternetCapability -> "Network has internet capability, validation unavailable"
            else -> buildString {
                append("Connected to ")
                append(networkType)
                append(" without internet validation")
            }
        }
}
