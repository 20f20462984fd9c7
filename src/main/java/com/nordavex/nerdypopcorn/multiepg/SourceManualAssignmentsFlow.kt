/*
 * Maps a settings flow to a flow of one source's manual guide assignments. Collecting it collects
 * the settings upstream through a new SourceManualAssignmentsCollector, so each collector gets its
 * own upstream subscription.
 */
package com.nordavex.nerdypopcorn.multiepg

import com.nordavex.nerdypopcorn.settings.AppSettings
import com.nordavex.nerdypopcorn.settings.LiveTvManualEpgAssignment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SourceManualAssignmentsFlow(
    private val upstream: Flow<AppSettings>,
    private val safeSourceId: String,
    private val channelIds: List<String>,
) : Flow<Map<String, LiveTvManualEpgAssignment>> {
    override suspend fun collect(collector: FlowCollector<Map<String, LiveTvManualEpgAssignment>>) {
        upstream.collect(SourceManualAssignmentsCollector(collector, safeSourceId, channelIds))
    }
}
