/*
 * Turns one combine emission into a single flat program list, passing each flow's list through the
 * window group at the same index.
 */
package com.nordavex.nerdypopcorn.multiplaylist.data

import com.nordavex.nerdypopcorn.domain.EpgProgram
import kotlinx.coroutines.flow.FlowCollector

internal class CombinedProgramsTransform(private val groups: List<MultiPlaylistEpgWindowGroup>) :
    suspend (FlowCollector<List<EpgProgram>>, Array<List<EpgProgram>>) -> Unit {
    override suspend operator fun invoke(collector: FlowCollector<List<EpgProgram>>, lists: Array<List<EpgProgram>>) {
        // Output keeps group order. An empty array emits an empty list, and groups must have at
        // least as many entries as lists.
        collector.emit(lists.flatMapIndexed { index, programs -> groups[index].qualifyRequested(programs) })
    }
}
