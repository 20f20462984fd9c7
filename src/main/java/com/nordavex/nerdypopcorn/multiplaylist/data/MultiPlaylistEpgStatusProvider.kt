/*
 * Declares one read-only StateFlow holding the latest MultiPlaylistEpgStatus.
 */
package com.nordavex.nerdypopcorn.multiplaylist.data

import kotlinx.coroutines.flow.StateFlow

/**
 * Exposes the status as one StateFlow for callers to read.
 */
interface MultiPlaylistEpgStatusProvider {
    val multiPlaylistEpgStatus: StateFlow<MultiPlaylistEpgStatus>
}
