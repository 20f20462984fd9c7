/*
 * Turns each program query into the repository's program stream for its source, channels and time
 * range, pairing every emitted list with that query so the collector knows which request a result
 * answers.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.EpgProgram
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map

internal class GuideViewModelInvokeSuspendInlinedFlatMapLatestClosure9x1(
    private val model: GuideViewModel,
) : suspend (FlowCollector<Pair<GuideProgramQuery, List<EpgProgram>>>, GuideProgramQuery) -> Unit {
    override suspend fun invoke(
        collector: FlowCollector<Pair<GuideProgramQuery, List<EpgProgram>>>,
        query: GuideProgramQuery,
    ) {
        // emitAll keeps this block suspended for as long as the repository flow emits, so it
        // returns only when that flow completes or is cancelled.
        collector.emitAll(
            model.epgRepository
                .observePrograms(query.sourceId, query.channelIds, query.fromEpochMillis, query.toEpochMillis)
                .map { programs -> Pair(query, programs) },
        )
    }
}
