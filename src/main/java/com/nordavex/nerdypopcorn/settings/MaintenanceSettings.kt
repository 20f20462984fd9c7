/*
 * Holds maintenance options; automatic clearing of expired EPG data is off by default.
 */
package com.nordavex.nerdypopcorn.settings

data class MaintenanceSettings(
    val autoClearExpiredEpg: Boolean = false,
)
