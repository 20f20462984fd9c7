/*
 * Merges Xtream sources, active playlist ids, the current source, settled EPG refresh snapshots
 * and manual EPG logo assignments from settings into one value through
 * ChannelPresentationRepositoryClosure3x2, then passes each changed value to
 * ChannelPresentationRepositoryClosure3x3, which holds the repository.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.EpgRepository
import com.nordavex.nerdypopcorn.xtream.XtreamRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map

internal class ChannelPresentationRepositoryClosure3(
    private val epgRepository: EpgRepository,
    private val xtreamRepository: XtreamRepository,
    private val settingsRepository: SettingsRepository,
    private val repository: ChannelPresentationRepository,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Suspends while the combined flow runs; cancelling the calling coroutine ends collection.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // Only settled EPG states count; each is reduced to (refresh id, last update time).
        val refreshSnapshots = epgRepository.refreshState
            .filter { !it.isRefreshing }
            .map { it.refreshId to it.lastUpdatedEpochMillis }
            .distinctUntilChanged()
        // Nothing is emitted until all five inputs have a value; afterwards any change recomputes
        // it, and equal consecutive results are skipped.
        combine(
            xtreamRepository.sources,
            xtreamRepository.activePlaylistIds,
            xtreamRepository.source,
            refreshSnapshots,
            settingsRepository.settings.map { manualEpgLogoAssignments(it.liveTvOrganization) },
            ChannelPresentationRepositoryClosure3x2(),
        ).distinctUntilChanged()
            .collect(ChannelPresentationRepositoryClosure3x3(repository))
    }
}
