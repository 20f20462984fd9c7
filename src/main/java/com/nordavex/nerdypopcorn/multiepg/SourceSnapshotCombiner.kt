/*
 * Pairs the owner map and the manual assignment map unchanged into the snapshot that
 * observePrograms destructures, with owners first and assignments second.
 */
package com.nordavex.nerdypopcorn.multiepg

import com.nordavex.nerdypopcorn.settings.LiveTvManualEpgAssignment

internal class SourceSnapshotCombiner :
    suspend (Map<String, MultiEpgChannelOwner>, Map<String, LiveTvManualEpgAssignment>) ->
        Pair<Map<String, MultiEpgChannelOwner>, Map<String, LiveTvManualEpgAssignment>> {
    override suspend operator fun invoke(
        owners: Map<String, MultiEpgChannelOwner>,
        manualAssignments: Map<String, LiveTvManualEpgAssignment>
    ) = Pair(owners, manualAssignments)
}
