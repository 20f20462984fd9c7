package com.nordavex.nerdypopcorn.multiepg

import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.settings.LiveTvManualEpgAssignment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

/**
 * Builds the program stream for one source from an owner and assignment snapshot, reading
 * automatic and manual groups from their guide partitions.
 */
internal suspend fun MultiSourceEpgRepository.observePrograms(
    safeSourceId: String,
    channelIds: List<String>,
    plan: List<MultiEpgRefreshTarget>,
    fromEpochMillis: Long,
    toEpochMillis: Long,
    snapshot: Pair<Map<String, MultiEpgChannelOwner>, Map<String, LiveTvManualEpgAssignment>>,
    collector: FlowCollector<List<EpgProgram>>
) {
    val (owners, manualAssignments) = snapshot
    // The search plan covers every playlist, active or not, so assignments pointing at another
    // playlist's guide still resolve.
    val programReadPlan = multiEpgProgramReadPlan(
        playlistSourceId = safeSourceId,
        channelIds = channelIds,
        ownership = owners,
        manualAssignments = manualAssignments,
        localPlan = plan,
        globalPlan = multiEpgAssignmentSearchPlan(xtreamRepository.sources.value, includeGlobal = true),
    )
    // An empty read plan emits one empty list instead of combining zero flows, which would emit
    // nothing.
    val programsFlow: Flow<List<EpgProgram>> = if (programReadPlan.isEmpty) {
        flowOf(emptyList())
    } else {
        // Programs of shared partitions carry encoded channel keys; each group keeps only this
        // playlist's programs under their live channel ids.
        val automaticFlows: List<Flow<List<EpgProgram>>> =
            programReadPlan.automaticChannelGroups.map { (cacheSourceId, automaticChannelIds) ->
                MultiSourceEpgRepositoryObserveProgramsInvokeSuspendLambdaLambdaInlinedMapClosure1x12x4x1(
                    delegate.observePrograms(cacheSourceId, automaticChannelIds, fromEpochMillis, toEpochMillis),
                    safeSourceId,
                    cacheSourceId,
                )
            }
        // Manual groups are keyed by playback channel id, and the same map serves as the override
        // map.
        val manualFlows: List<Flow<List<EpgProgram>>> =
            programReadPlan.manualChannelGroups.map { (cacheSourceId, manualChannelGroup) ->
                MultiSourceEpgRepositoryObserveProgramsInvokeSuspendLambdaLambdaInlinedMapClosure1x12x7x1(
                    delegate.observeProgramsWithOverrides(
                        cacheSourceId,
                        manualChannelGroup.keys.toList(),
                        manualChannelGroup,
                        fromEpochMillis,
                        toEpochMillis,
                    ),
                    safeSourceId,
                    cacheSourceId,
                )
            }
        // With two automatic groups and one manual group, three child flows are combined, and a
        // list appears only after each has emitted once; duplicates are dropped and the result is
        // sorted by channel and start.
        MultiSourceEpgRepositoryObserveProgramsInvokeSuspendLambdaInlinedCombineClosure1x12x1(
            (automaticFlows + manualFlows).toTypedArray(),
        )
    }
    // Emits everything the combined flow produces until the caller cancels collection.
    collector.emitAll(programsFlow)
}
