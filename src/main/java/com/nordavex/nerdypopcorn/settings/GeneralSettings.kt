/*
 * Holds general app preferences with defaults: follow the device language, start on playlist
 * selection, remember the last playlist, group and channel, and confirm exit with a second back
 * press.
 */
package com.nordavex.nerdypopcorn.settings

import com.nordavex.nerdypopcorn.localization.AppLanguage

data class GeneralSettings(
    val appLanguage: AppLanguage = AppLanguage.FollowDevice,
    val startupScreen: StartupScreen = StartupScreen.PlaylistSelection,
    val updatePlaylistOnAppStart: Boolean = false,
    val turnOnLastChannelOnAppStart: Boolean = false,
    val rememberLastPlaylist: Boolean = true,
    val rememberLastGroup: Boolean = true,
    val rememberLastChannel: Boolean = true,
    val confirmExitBySecondBackPress: Boolean = true,
)
