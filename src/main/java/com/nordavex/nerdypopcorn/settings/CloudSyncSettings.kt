/*
 * Immutable cloud sync choices: a master switch over four per-category flags.
 */
package com.nordavex.nerdypopcorn.settings

data class CloudSyncSettings(
    val enabled: Boolean = true,
    val syncFavorites: Boolean = true,
    val syncVodProgress: Boolean = true,
    val syncRecentChannels: Boolean = false,
    val syncAppSettings: Boolean = false,
) {
    /**
     * Needs enabled plus at least one category; the defaults yield true.
     */
    val uploadsAnything: Boolean
        get() = enabled && (syncFavorites || syncVodProgress || syncRecentChannels || syncAppSettings)
}
