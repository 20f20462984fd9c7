/*
 * Turns the settings, the channel count cached before loading and whether a guide refresh is
 * already running into a StartupLoadingPlan, with no side effects. The reason strings record which
 * rule chose each flag.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.settings.AppSettings

/**
 * What startup refreshes and how: the playlist in the foreground when nothing is cached, in the
 * background when the setting asks for it, and the guide after the playlist.
 */
internal data class StartupLoadingPlan(
    val firstLoad: Boolean,
    val shouldRefreshPlaylist: Boolean,
    val shouldRefreshPlaylistInBackground: Boolean,
    val shouldRefreshEpg: Boolean,
    val epgRunsInBackground: Boolean,
    val forceEpgRefresh: Boolean,
    val playlistReason: String,
    val epgReason: String,
)

internal fun startupLoadingPlan(
    settings: AppSettings,
    cachedChannelCountBeforeLoad: Int,
    epgAlreadyRefreshing: Boolean,
): StartupLoadingPlan {
    // Without cached channels there is nothing to show, so the playlist must load before the app
    // opens.
    val firstLoad = cachedChannelCountBeforeLoad <= 0
    val updatePlaylistOnStart = settings.general.updatePlaylistOnAppStart
    val updateEpgOnStart = settings.epg.updateOnAppStart
    /**
     * With 0 cached channels the playlist loads in the foreground and nothing runs in the
     * background. With 120 cached channels and the playlist setting on, only a background refresh
     * runs. A negative count counts as 0. The guide always runs in the background.
     */
    return StartupLoadingPlan(
        firstLoad = firstLoad,
        shouldRefreshPlaylist = firstLoad,
        shouldRefreshPlaylistInBackground = !firstLoad && updatePlaylistOnStart,
        // The guide is checked on every start; the setting decides whether it is fetched even
        // when the cached guide is still current.
        shouldRefreshEpg = !epgAlreadyRefreshing,
        epgRunsInBackground = true,
        forceEpgRefresh = updateEpgOnStart,
        playlistReason = when {
            firstLoad -> "first_load"
            updatePlaylistOnStart -> "update_on_app_start"
            else -> "setting_disabled"
        },
        epgReason = when {
            // An already-running guide refresh outranks every other reason and is the only case in
            // which shouldRefreshEpg is false; update_on_app_start outranks first_load.
            epgAlreadyRefreshing -> "already_refreshing"
            updateEpgOnStart -> "update_on_app_start"
            firstLoad -> "first_load"
            else -> "refresh_if_needed"
        },
    )
}
