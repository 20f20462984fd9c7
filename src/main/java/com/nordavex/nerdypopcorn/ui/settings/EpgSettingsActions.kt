/*
 * Groups the callbacks an EPG settings screen invokes. Only onUpdateAllPlaylists defaults to null,
 * so callers may leave it out.
 */
package com.nordavex.nerdypopcorn.ui.settings

data class EpgSettingsActions(
    val onPastDaysChanged: (Int) -> Unit,
    val onIntervalChanged: (Int) -> Unit,
    val onUpdateOnStartChanged: (Boolean) -> Unit,
    val onUpdateOnPlaylistChangeChanged: (Boolean) -> Unit,
    val onUpdateSelectedPlaylist: () -> Unit,
    val onUpdateAllPlaylists: (() -> Unit)? = null,
    val onCancelUpdate: () -> Unit,
)
