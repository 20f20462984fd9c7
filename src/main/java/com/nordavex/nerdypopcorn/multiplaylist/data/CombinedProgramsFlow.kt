/*
 * Merges every window group's program flow into one flow of program lists through the coroutines
 * library's internal combineInternal, which the file-level suppression lets this code reach. Each
 * emission is shaped by CombinedProgramsTransform.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.nordavex.nerdypopcorn.multiplaylist.data

import com.nordavex.nerdypopcorn.domain.EpgProgram
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.combineInternal

internal class CombinedProgramsFlow(
    private val flowArray: Array<Flow<List<EpgProgram>>>,
    private val groups: List<MultiPlaylistEpgWindowGroup>,
) : Flow<List<EpgProgram>> {
    override suspend fun collect(collector: FlowCollector<List<EpgProgram>>) {
        // A new transform is built for each collection. Its groups must line up with flowArray by
        // index, because lists[i] is handed to groups[i].
        val transform = CombinedProgramsTransform(groups)
        // Emits the merged program lists of all window groups whenever any group's flow changes
        collector.combineInternal(flowArray, CombineArrayFactory(flowArray)::invoke) { lists -> transform(this, lists) }
    }
}
