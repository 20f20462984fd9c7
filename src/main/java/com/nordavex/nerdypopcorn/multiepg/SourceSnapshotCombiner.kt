package com.nordavex.nerdypopcorn.multiepg

import com.nordavex.nerdypopcorn.settings.LiveTvManualEpgAssignment

private class SourceSnapshotCombiner {
    /**
     * Pairs the latest owners and manual assignments into one snapshot for the program observer.
     */
    suspend operator fun invoke(
        owners: Map<String, MultiEpgChannelOwner>,
        manualAssignments: Map<String, LiveTvManualEpgAssignment>
    ) = Pair(owners, manualAssignments)
}
