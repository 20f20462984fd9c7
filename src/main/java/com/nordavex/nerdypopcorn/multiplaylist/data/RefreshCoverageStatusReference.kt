/*
 * Exposes MultiPlaylistEpgRepository.refreshCoverageStatus as a callable object that forwards the
 * source list unchanged.
 */
package com.nordavex.nerdypopcorn.multiplaylist.data

import com.nordavex.nerdypopcorn.xtream.XtreamSource

private class RefreshCoverageStatusReference(private val receiver: MultiPlaylistEpgRepository) {
    suspend operator fun invoke(list: List<XtreamSource>) = receiver.refreshCoverageStatus(list)
}
