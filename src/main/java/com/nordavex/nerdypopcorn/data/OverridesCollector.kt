/*
 * Flow collector that reads the manual EPG assignments for one source and channel list from each
 * settings value. It emits them as a map that keeps each assignment's key and holds its EPG
 * channel id.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.settings.AppSettings
import com.nordavex.nerdypopcorn.settings.LiveTvManualEpgAssignment
import com.nordavex.nerdypopcorn.settings.manualEpgAssignmentsForSource
import kotlinx.coroutines.flow.FlowCollector

class OverridesCollector<T>(
    private val downstream: FlowCollector<Map<String, String>>,
    private val safeSourceId: String,
    private val channelIds: List<String>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Each upstream value must be AppSettings and each assignment a LiveTvManualEpgAssignment,
        // or the casts throw.
        downstream.emit(
            (value as AppSettings).liveTvOrganization.manualEpgAssignmentsForSource(
                safeSourceId,
                channelIds
            ).mapValues { (_, assignment) ->
                (assignment as LiveTvManualEpgAssignment).epgChannelId
            }
        )
    }
}
