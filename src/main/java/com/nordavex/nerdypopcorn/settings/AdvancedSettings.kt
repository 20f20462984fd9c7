/*
 * Holds three Advanced section flags as an immutable value, and all of them are off by default.
 */
package com.nordavex.nerdypopcorn.settings

data class AdvancedSettings(
    val showVerboseErrors: Boolean = false,
    val debugLogsEnabled: Boolean = false,
    val developerModeEnabled: Boolean = false,
)
