package com.nordavex.nerdypopcorn.multiepg

import com.nordavex.nerdypopcorn.settings.LiveTvManualEpgAssignment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

/**
 * Builds the program stream for one source from an owner and assignment snapshot, reading
 * automatic and manual groups from their guide sources.
 */
private suspend fun MultiSourceEpgRepository.observePrograms(
    safeSourceId: String,
    channelIds: List<String>,
    plan: List<MultiEpgRefreshTarget>,
    fromEpochMillis: Long,
    toEpochMillis: Long,
    snapshot: Pair<Map<String, MultiEpgChannelOwner>, Map<String, LiveTvManualEpgAssignment>>,
    collector: FlowCollector<List<XtreamProgram>>
) {
    val (owners, manualAssignments) = snapshot
    // The search plan includes disabled sources so assignments pointing at them still resolve.
    val programReadPlan = multiEpgProgramReadPlan(
        sourceId = safeSourceId,
        channelIds = channelIds,
        owners = owners,
        manualAssignments = manualAssignments,
        refreshPlan = plan,
        allSources = xtreamRepository.sources.value
            .multiEpgAssignmentSearchPlan(includeDisabledSources = true)
    )
    // An empty read plan emits one empty list instead of combining zero flows, which would emit
    // nothing.
    val programsFlow: Flow<List<XtreamProgram>> = if (programReadPlan.isEmpty()) {
        flowOf(emptyList())
    } else {
        val automaticFlows: List<Flow<List<XtreamProgram>>> =
            programReadPlan.automaticChannelGroups.map { (sourceId, automaticChannelIds) ->
                delegate.observePrograms(
                    contentSourceId = sourceId,
                    channelIds = automaticChannelIds,
                    fromEpochMillis = fromEpochMillis,
                    toEpochMillis = toEpochMillis
                ).map { programBySourceChannelId ->
                    automaticGroupFlow(
                        safeSourceId = safeSourceId,
                        contentSourceId = sourceId,
                        programBySourceChannelId = programBySourceChannelId
                    )
                }
            }
        // Manual groups are keyed by playback channel id, and the same map serves as the override
        // map.
        val manualFlows: List<Flow<List<XtreamProgram>>> =
            programReadPlan.manualChannelGroups.map { (sourceId, manualChannelGroup) ->
                delegate.observeProgramsWithOverrides(
                    guideSourceId = sourceId,
                    playbackChannelIds = manualChannelGroup.keys.toList(),
                    manualOverrideMap = manualChannelGroup,
                    fromEpochMillis = fromEpochMillis,
                    toEpochMillis = toEpochMillis
                ).map { programBySourceChannelId ->
                    manualGroupFlow(
                        safeSourceId = safeSourceId,
                        contentSourceId = sourceId,
                        programBySourceChannelId = programBySourceChannelId
                    )
                }
            }
        // With two automatic groups and one manual group, three child flows are combined, and a
        // list appears only after each has emitted once.
        val childFlows = (automaticFlows + manualFlows).toList().toTypedArray()
        // Merges the program lists of every guide source group into one list.
        combine(*childFlows) { groups -> groups.toList().flatten() }
    }
    // Emits everything the combined flow produces until the caller cancels collection.
    collector.emitAll(programsFlow)
}
