/*
 * Turns each settings emission into one source's manual guide assignments by passing the source id
 * and channel ids to manualEpgAssignmentsForSource on the live TV organization. Every settings
 * value yields one emission, with no deduplication here.
 */
package com.nordavex.nerdypopcorn.multiepg

import com.nordavex.nerdypopcorn.settings.AppSettings
import com.nordavex.nerdypopcorn.settings.LiveTvManualEpgAssignment
import com.nordavex.nerdypopcorn.settings.manualEpgAssignmentsForSource
import kotlinx.coroutines.flow.FlowCollector

internal class SourceManualAssignmentsCollector(
    private val downstream: FlowCollector<Map<String, LiveTvManualEpgAssignment>>,
    private val safeSourceId: String,
    private val channelIds: List<String>,
) : FlowCollector<AppSettings> {
    override suspend fun emit(value: AppSettings) {
        downstream.emit(
            value.liveTvOrganization.manualEpgAssignmentsForSource(
                sourceId = safeSourceId,
                channelIds = channelIds,
            )
        )
    }
}
