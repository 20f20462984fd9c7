/*
 * Runs one automatic catalog update pass over the active playlist sources and reports it as
 * Completed or Deferred. run first checks that no EPG refresh is underway. It then asks the work
 * coordinator for a priority slot, waiting up to 30 seconds. Inside that slot it picks the target
 * sources, runs the playlist catalog updater to completion and, on success, may start an EPG
 * refresh. catalogSnapshot sums up each source's cached categories and channels as counts plus
 * folded hash values.
 */
package com.nordavex.nerdypopcorn.data

import android.util.Log
import com.nordavex.nerdypopcorn.data.AutomaticContentUpdateWorkerKt.mixCatalogValue
import kotlinx.coroutines.flow.first

internal class AutomaticContentUpdateRunner(
    private val container: NerdyPopcornAppContainer,
) {
    suspend fun run(): AutomaticContentUpdateResult {
        if (container.epgRepository.refreshState.value.isRefreshing) return AutomaticContentUpdateResult.Deferred
        val ran =
            container.workCoordinator.runPriorityPrefetchIfAllowed(
                reason = "automatic_content_work",
                maxWaitMs = 30_000L,
            ) {
                // Playback and EPG state are checked again here because either can change while
                // waiting up to 30 seconds for the slot.
                if (!container.workCoordinator.isPlaybackStable || container.epgRepository.refreshState.value.isRefreshing) {
                    false
                } else {
                    val sources = container.xtreamRepository.sources.value
                    // With no active set, only the currently selected source is targeted; with
                    // neither, the set is empty.
                    val activeIds = container.xtreamRepository.activePlaylistIds.value.ifEmpty {
                        container.xtreamRepository.source.value?.id?.let(::setOf).orEmpty()
                    }
                    val targetIds = playlistUpdateTargetIds(
                        sourceIdsInDisplayOrder = sources.map { it.id },
                        activeSourceIds = activeIds,
                        scope = PlaylistUpdateScope.AllActive,
                    )
                    // Having nothing to update still counts as a run, so the result is Completed.
                    if (targetIds.isEmpty()) return@runPriorityPrefetchIfAllowed true
                    Log.i("NerdyContentWork", "content_auto_work_started sources=${targetIds.size}")
                    // join suspends until the update finishes, so the state read next is its final
                    // one.
                    container.playlistCatalogUpdater.start().join()
                    val completedState = container.playlistCatalogUpdater.state.value
                    Log.i("NerdyContentWork", "content_auto_work_finished success=${completedState.succeeded}")
                    // A null outcome is treated like failure and defers the run.
                    if (completedState.succeeded != true) {
                        return@runPriorityPrefetchIfAllowed false
                    }
                    val settings = container.settingsRepository.settings.first()
                    // This picks the first source, in display order, that is both targeted and has
                    // live TV enabled.
                    if (!settings.epg.updateOnPlaylistChange) {
                        sources
                            .firstOrNull { it.id in targetIds && it.contentSelection.liveTv }
                            ?.id
                            ?.let { sourceId ->
                                container.epgRepository.refreshForSourceIfNeeded(
                                    sourceId = sourceId,
                                    trigger = "automatic_interval_elapsed",
                                )
                            }
                    }
                    true
                }
            }
        // Any result other than true, including a null from the coordinator, maps to Deferred.
        return if (ran == true) AutomaticContentUpdateResult.Completed else AutomaticContentUpdateResult.Deferred
    }

    /**
     * Each fingerprint mixes fields in list order, so reordering categories or channels changes it
     * even when the counts match.
     */
    private suspend fun catalogSnapshot(targetIds: List<String>): List<AutomaticPlaylistCatalogSnapshot> =
        targetIds.map { sourceId ->
            val categories = container.liveTvRepository.cachedCategoriesForSource(sourceId)
            val channels = container.liveTvRepository.cachedChannelsForSource(sourceId, null)
            AutomaticPlaylistCatalogSnapshot(
                sourceId = sourceId,
                categoryCount = categories.size,
                // Hashes start from the FNV-1a 64-bit offset basis.
                categoryFingerprint = categories.fold(-3750763034362895579L) { hash, category ->
                    mixCatalogValue(mixCatalogValue(hash, category.id), category.name)
                },
                channelCount = channels.size,
                channelFingerprint = channels.fold(-3750763034362895579L) { hash, channel ->
                    listOf(channel.id, channel.name, channel.categoryId, channel.epgChannelId)
                        .fold(hash, ::mixCatalogValue)
                },
            )
        }
}
