/*
 * Bundles profile and customer names with Xtream credentials, plus playlist and EPG source lists
 * that default to empty when omitted.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.multiepg.PlaylistEpgSource
import com.nordavex.nerdypopcorn.xtream.XtreamCredentials

data class ManagedSetupSourceSnapshot(
    val profileName: String,
    val customerName: String,
    val credentials: XtreamCredentials,
    val sources: List<ManagedSetupPlaylistSourceSnapshot> = emptyList(),
    val epgSources: List<PlaylistEpgSource> = emptyList(),
)
