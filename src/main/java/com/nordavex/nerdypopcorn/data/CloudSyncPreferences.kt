package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.settings.CloudSyncSettings

/**
 * Per-device, kind-level upload choices. The account-level switches in [CloudSyncSettings] remain
 * the user's storage policy; [effectiveWith] narrows these choices by that policy.
 */
public data class CloudSyncPreferences(
    val favorites: Boolean = true,
    val vodProgress: Boolean = true,
    val recentChannels: Boolean = false,
    val appSettings: Boolean = false,
) {
    /**
     * True when at least one kind is chosen; all four false means nothing is queued for upload
     * whatever the account policy says.
     */
    val uploadsAnything: Boolean get() = favorites || vodProgress || recentChannels || appSettings

    /** What will actually be uploaded given the account-level storage policy. */
    fun effectiveWith(settings: CloudSyncSettings): CloudSyncPreferences =
        if (!settings.enabled) {
            // A disabled account policy turns every kind off, regardless of these device choices.
            CloudSyncPreferences(false, false, false, false)
        } else {
            // Each kind uploads only when both the device choice and the matching account switch
            // are on.
            CloudSyncPreferences(
                favorites = favorites && settings.syncFavorites,
                vodProgress = vodProgress && settings.syncVodProgress,
                recentChannels = recentChannels && settings.syncRecentChannels,
                appSettings = appSettings && settings.syncAppSettings,
            )
        }
}
