/*
 * Holds the callbacks the EPG settings schema fires when the playlist changes or its source list
 * changes.
 */
package com.nordavex.nerdypopcorn.multiepg.ui

import com.nordavex.nerdypopcorn.multiepg.PlaylistEpgSource

data class MultiEpgSettingsActions(
    val onPlaylistSelected: (String) -> Unit,
    val onSourcesChanged: (String, List<PlaylistEpgSource>) -> Unit,
)
