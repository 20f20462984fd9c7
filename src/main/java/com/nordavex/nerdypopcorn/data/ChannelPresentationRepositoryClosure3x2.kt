/*
 * Builds the EPG logo load key from the active sources, the requested source ids, the current
 * source, a settings snapshot and the manual assignments.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.xtream.XtreamSource

internal class ChannelPresentationRepositoryClosure3x2 :
    suspend (
        List<XtreamSource>,
        Set<String>,
        XtreamSource?,
        Pair<Long, Long?>,
        List<ManualEpgLogoAssignment>,
    ) -> ChannelPresentationRepository.EpgLogoLoadKey {
    override suspend fun invoke(
        activeSources: List<XtreamSource>,
        sourceIds: Set<String>,
        currentSource: XtreamSource?,
        settingsSnapshot: Pair<Long, Long?>,
        manualAssignments: List<ManualEpgLogoAssignment>,
    ): ChannelPresentationRepository.EpgLogoLoadKey {
        val activeSourceIds = activeSources.mapTo(LinkedHashSet()) { it.id }
        // Only keep requested sources that are still active, plus the current source.
        val requestedSourceIds = buildSet {
            // For example, active {a,b}, requested {b,c} and current d give {b,d}. c is dropped as
            // inactive, while the current source is added even if it is not active.
            addAll(sourceIds.filterTo(LinkedHashSet()) { it in activeSourceIds })
            currentSource?.id?.let { add(it) }
        }
        // The full active source list stays in the key, since the assignment search plan and
        // custom EPG lookups read all of it.
        return ChannelPresentationRepository.EpgLogoLoadKey(
            activeSources,
            requestedSourceIds,
            settingsSnapshot,
            manualAssignments,
        )
    }
}
