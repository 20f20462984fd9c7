/*
 * Produces the program stream for one source by combining two inputs into a snapshot: channel
 * ownership for safeSourceId (an empty map on the legacy plan) and the manual-assignment settings
 * for channelIds. Each distinct snapshot is handed to repository.observePrograms, which emits
 * programs for the requested time window into the outer collector.
 */
package com.nordavex.nerdypopcorn.multiepg

import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.xtream.XtreamSource
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.transformLatest

internal class MultiSourceEpgRepositoryObserveProgramsClosure(
      private val plan: List<MultiEpgRefreshTarget>,
      private val repository: MultiSourceEpgRepository,
      private val source: XtreamSource,
      private val safeSourceId: String,
      private val channelIds: List<String>,
      private val fromEpochMillis: Long,
      private val toEpochMillis: Long,
  ) : suspend (FlowCollector<List<EpgProgram>>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<List<EpgProgram>>) {
        // The legacy path has no ownership data, so it starts from an empty map.
        val ownershipFlow =
            if (plan.usesLegacyEpgRepositoryPath()) {
                flowOf(emptyMap<String, MultiEpgChannelOwner>())
            } else {
                // Called before the ownership map flow is built, and only on the non-legacy path.
                repository.ensureOwnershipLoaded(source = source)
                SourceChannelMapFlow(
                    repository.ownershipByPlaylist,
                    safeSourceId,
                )
            }

        val reactiveRefreshFlow =
            SourceManualAssignmentsFlow(
                repository.settingsRepository.settings,
                safeSourceId,
                channelIds,
            )

        // An equal snapshot from either input does not restart observePrograms.
        val combinedFlow =
            combine(
                ownershipFlow,
                reactiveRefreshFlow,
                SourceSnapshotCombiner(),
            ).distinctUntilChanged()

        // transformLatest cancels a running observePrograms when a newer snapshot arrives, and
        // this is the inner collector it emits into.
        collector.emitAll(
            combinedFlow.transformLatest { snapshot ->
                repository.observePrograms(
                    safeSourceId,
                    channelIds,
                    plan,
                    fromEpochMillis,
                    toEpochMillis,
                    snapshot,
                    this,
                )
            },
        )
    }
}
