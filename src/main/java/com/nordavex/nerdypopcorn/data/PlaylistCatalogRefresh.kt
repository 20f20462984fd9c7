/*
 * After playlists refresh, runs managed playlist sync for each id, then optionally refreshes the
 * EPG of one live TV source.
 */
package com.nordavex.nerdypopcorn.data

import kotlinx.coroutines.flow.first

internal suspend fun NerdyPopcornAppContainer.refreshPlaylistCatalogs(playlistIds: List<String>) {
    playlistIds.forEach { sourceId -> managedPlaylistSyncCoordinator.syncAfterSuccessfulPlaylistRefresh(sourceId) }
    val settings = settingsRepository.settings.first()
    if (settings.epg.updateOnPlaylistChange) {
        // Only the first refreshed id that is a saved live TV source gets an EPG refresh; unknown
        // ids are skipped.
        playlistIds
            .firstOrNull { sourceId ->
                xtreamRepository.sources.value.any { source ->
                    source.id == sourceId && source.contentSelection.liveTv
                }
            }
            ?.let { sourceId -> epgRepository.refreshForSourceIfNeeded(sourceId, "catalogues_updated") }
    }
}
