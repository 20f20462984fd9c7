/*
 * Pairs the active and collapsed playlist id sets, both empty by default.
 */
package com.nordavex.nerdypopcorn.multiplaylist.backup

data class MultiPlaylistBackupState(
    val activePlaylistIds: Set<String> = emptySet(),
    val collapsedPlaylistIds: Set<String> = emptySet(),
)
